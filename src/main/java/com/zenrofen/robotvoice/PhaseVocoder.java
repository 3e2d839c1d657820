package com.zenrofen.robotvoice;

/**
 * Shifts the pitch of a mono float stream by a factor with an FFT phase vocoder. Output lags input
 * by frameSize minus one hop, e.g. 768 samples for frameSize 1024.
 */
public class PhaseVocoder
{
	private int frameSize;
	
	private float[] inputBuffer;
	private float[] outputBuffer;
	private float[] fftBuffer;
	private float[] lastPhase;
	private float[] sumPhase;
	private float[] overlapBuffer;
	private int writePos;
	private float[]   frequencies;
	private float[] magnitudes;
	private float[] shiftedFrequencies;
	private float[] shiftedMagnitudes;
	
	public PhaseVocoder(int frameSize)
	{
		this.frameSize = frameSize;

		inputBuffer = new float[this.frameSize];
		// Only the first stepSize entries are written and read, one hop of finished output.
		outputBuffer = new float[16000];
		fftBuffer = new float[this.frameSize*2];
		// Holds one entry per bin from 0 to Nyquist inclusive, e.g. 513 for frameSize 1024.
		lastPhase = new float[this.frameSize/2+1];
		sumPhase = new float[this.frameSize/2+1];
		// Twice frameSize so the shift loop can read up to index frameSize+stepSize-1.
		overlapBuffer = new float[this.frameSize*2];
		frequencies = new float[this.frameSize];
		magnitudes = new float[this.frameSize];
		shiftedFrequencies = new float[this.frameSize];
		shiftedMagnitudes = new float[this.frameSize];

	}
	
	public void process(float factor, int inputLength, int sampleRate, float[] input, float[] output)
	{
		// Uses an overlap of 4, so each hop is a quarter frame.
		processFrame(factor, inputLength, this.frameSize, 4, sampleRate, input, output);
	}

	public void processFrame(float factor, int inputLength, int frameSize, int overlap, int sampleRate, float[] input, float[] output)
	{
		float freqPerBin = sampleRate / (float) frameSize;   // Frequency per FFT bin [sampling rate / FFT len]
		int stepSize = frameSize / overlap;
		// This is the expected phase advance per hop for bin 1, scaled by k per bin. With
		// frameSize 1024 and stepSize 256 it is pi/2.
		float expct = (float) (2.*Math.PI*stepSize / frameSize);
		int inFifoLatency = frameSize - stepSize;

		float windowFac;
		// writePos is 0 only before the first call, and it never returns to 0. The first frame is
		// complete after stepSize samples.
		if (this.writePos == 0)
			this.writePos = inFifoLatency;

		for (int i = 0; i < inputLength; i++) {
			inputBuffer[this.writePos] = input[i];
			// Each output sample comes from the hop produced by the previous full frame.
			output[i] = outputBuffer[this.writePos - inFifoLatency];
			this.writePos++;

			if (this.writePos >= frameSize) {
				this.writePos = inFifoLatency;

				// inputBuffer now holds a full frame

				for (int k = 0; k < frameSize; k++) {
				    // Hann window, used again on synthesis.
				    windowFac = (float) (-.5*Math.cos(2.*Math.PI*k/frameSize)+.5);
				    fftBuffer[2*k] = windowFac*inputBuffer[k];
				    fftBuffer[2*k+1] = 0;
				}

				fft(fftBuffer, frameSize, -1);

				for (int k = 0; k <= frameSize / 2; k++) {
					
					// Real part at 2k, imaginary part at 2k+1
				    float real = fftBuffer[2*k];
				    float imag = fftBuffer[2*k+1];

					// Compute magnitude
				    float magn = (float) (2. * Math.sqrt(real * real + imag * imag));

				    // Compute phase
				    float phase = (float)Math.atan2(imag, real);

	                // Compute phase difference
					float tmp = phase - lastPhase[k];
					lastPhase[k] = phase;

					// Subtract expected phase difference
					tmp -= k*expct;

					// Map delta phase into +/- Pi interval
					int qpd = (int)(tmp/Math.PI);
					// Rounds qpd to an even count so that subtracting qpd*pi wraps the phase into
					// +/- pi.
					if (qpd >= 0) qpd += qpd&1;
					else qpd -= qpd&1;
					tmp -= Math.PI*qpd;

					// Get deviation from bin frequency from the +/- Pi interval
					tmp = (float)(overlap*tmp/(2.*Math.PI));

					// Compute the k-th partials' true frequency
					tmp = k*freqPerBin + tmp*freqPerBin;   // --- this is "true" frequency

					// Store magnitude and true frequency in analysis arrays					
					magnitudes[k] = magn;
					frequencies[k] = tmp;
				}
				
				// Shift Interpolation

				for (int a = 0; a < frameSize; a++) {
					shiftedMagnitudes[a] = 0;
					shiftedFrequencies[a] = 0;
				}

				for (int a = 0; a <= frameSize / 2; a++) {
					// Bin a moves to floor(a*factor), e.g. factor 1.5 sends bin 10 to 15. Targets
					// past Nyquist are dropped. Colliding bins sum magnitudes, and the last
					// frequency wins.
					int index = (int)(a*factor);
					
					if (index <= frameSize/2) {
						shiftedMagnitudes[index] += magnitudes[a];
						shiftedFrequencies[index] = frequencies[a]*factor;
					}
				}

				// Synthesis phase calculations

				for (int a = 0; a <= frameSize/2; a++) {
					// get magnitude and true frequency from synthesis arrays
					float magn = shiftedMagnitudes[a];
					float tmp = shiftedFrequencies[a];

					// Subtract bin mid frequency
					tmp -= a*freqPerBin;

					// Get bin deviation from freq deviation
					tmp /= freqPerBin;

					// Take the overlap into account
					tmp = (float)(2.*Math.PI*tmp/overlap);

					// Add the overlap phase advance back in
					tmp += a*expct;

					// Accumulate the delta phase to get bin phase
					sumPhase[a] += tmp;
					float phase = sumPhase[a];

					// Get real and imag part and re-interleave
					fftBuffer[2*a] = (float)(magn * Math.cos(phase));
				    fftBuffer[2*a+1] = (float)(magn * Math.sin(phase));
				} 
				
				// Zero negative frequencies
				for (int a = frameSize + 2; a < frameSize*2; a++) {
					fftBuffer[a] = 0;
				}

				// Do inv-FFT
				this.fft(fftBuffer, frameSize, 1);
				
				// Do windowing and add to overlapBuffer
			    for (int k = 0; k < frameSize; k++) {
					windowFac = (float)(-.5*Math.cos(2.*Math.PI*k/frameSize)+.5f);
					// The divisor uses integer math, e.g. 1024/2*4 = 2048. This undoes the FFT
					// gain and the window overlap.
					overlapBuffer[k] += (float) (2.*windowFac*fftBuffer[2*k]/(frameSize/2*overlap));
			    }

				for (int k = 0; k < stepSize; k++) {
					// move result into outputBuffer
					// will be shifted out later
					outputBuffer[k] = overlapBuffer[k];
				}

				// Shift the overlap accumulator
				for (int k = 0; k < frameSize; k++)
					overlapBuffer[k] = overlapBuffer[k+stepSize];
				
				// Shift the input buffer
				for (int k = 0; k < inFifoLatency; k++)
					inputBuffer[k] = inputBuffer[k+stepSize];
			}
		}
	}

	/**
	 * In-place radix-2 complex FFT on interleaved re/im pairs. frameSize must be a power of two.
	 * isign -1 is forward and 1 is inverse, and neither is scaled.
	 */
	public static void fft(float data[], int frameSize, int isign)
	{
		// Bit-reversal permutation of the interleaved complex values
		for (int i = 2; i < frameSize*2 - 2; i += 2) {
			int j = 0;
			for (int mask = 2; mask < frameSize*2; mask <<= 1) {
				if ((i & mask) != 0)
					j++;
				j <<= 1;
			}
			if (i < j) {
				float tempr = data[i];
				data[i] = data[j];
				data[j] = tempr;

				tempr = data[i+1];
				data[i+1] = data[j+1];
				data[j+1] = tempr;
			}
		}

		// log2(frameSize), rounded so floating error cannot drop a stage.
		int stages = (int)(Math.log(frameSize)/Math.log(2.0) + 0.5);
		int span = 2;

		for (int stage = 0; stage < stages; stage++) {
			span <<= 1;
			int halfSpan = span >> 1;
			float theta = (float) Math.PI / (halfSpan >> 1);
			float wr = (float)Math.cos(theta);
			float wi = (float)(isign * Math.sin(theta));
			float ur = 1.0f;
			float ui = 0.0f;

			for (int m = 0; m < halfSpan; m += 2) {
				for (int i = m; i < frameSize*2; i += span) {
					float tempr = data[i+halfSpan] * ur - data[i+halfSpan+1] * ui;
					float tempi = data[i+halfSpan] * ui + data[i+halfSpan+1] * ur;
					data[i+halfSpan] = data[i] - tempr;
					data[i+halfSpan+1] = data[i+1] - tempi;
					data[i] += tempr;
					data[i+1] += tempi;
				}

				float nextUr = ur*wr - ui*wi;
				ui = ur*wi + ui*wr;
				ur = nextUr;
			}
		}
	}
}
