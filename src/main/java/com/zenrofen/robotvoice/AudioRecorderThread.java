/*
 * Records mono PCM audio from the microphone on its own thread and streams it into a WAV file
 * through WavWriter. The constructor checks for 8 or 16 bit depth, picks a sample rate the device
 * accepts and creates the AudioRecord. startRecording then starts the thread. Its run loop reads
 * buffers until stopRecording or cancel sets the shared volatile flags. Start, error, finish and
 * cancel events are posted through a Handler bound to the constructing thread, and the AudioRecord
 * is released when run ends.
 */
package com.zenrofen.robotvoice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioRecorderThread extends Thread 
{
	/**
	 * Fallback rates, tried in this order when the device rejects the requested rate.
	 */
	private static final int
		SAMPLE_RATES[] = {16000, 8000, 22050, 44100};

    private static final String
    	TAG = AudioRecorderThread.class.getSimpleName();

	
    private AudioRecord audioRecord;
	private int
		channels, bitsPerSample, bufferSize, sampleRate;
    private Handler handler;
    
    /**
     * These are volatile because the control methods run on another thread while run polls
     * stopRequested. cancelRequested only decides which end event is posted.
     */
    private volatile boolean stopRequested, cancelRequested;
    
    ProcessListener listener;
    File outputFile;
    
	public AudioRecorderThread(int sampleRate, int bitsPerSample, File output, 
			ProcessListener listener) throws ProcessingException
	{		
		this.outputFile = output;
		this.channels = 1;
		this.bitsPerSample = bitsPerSample;
		this.listener = listener;
		// new Handler() binds to the calling thread's Looper, so the constructor must run on a
		// thread that has one, and all notifications are delivered there.
		this.handler = new Handler();
		
		int audioFormat;
		
		switch(channels)
		{
		case 1:
			switch(this.bitsPerSample)
			{
			case 8:
				audioFormat = AudioFormat.ENCODING_PCM_8BIT;
				break;
			case 16:
				audioFormat = AudioFormat.ENCODING_PCM_16BIT;
				break;
			default:
				throw new ProcessingException("Unsupported audio format, only PCM 8/16 bits is allowed!");
			}
			
			// Example: if a requested 48000 Hz is rejected, 16000 is tried first, then 8000, 22050
			// and 44100, and the first accepted rate is kept.
			boolean rateSupported = isConfigSupported(sampleRate, AudioFormat.CHANNEL_IN_MONO, audioFormat);
			if(!rateSupported)
			{
				for(int i = 0; i < SAMPLE_RATES.length; i++) {
				  rateSupported = isConfigSupported(SAMPLE_RATES[i], AudioFormat.CHANNEL_IN_MONO, audioFormat);
				  if(rateSupported) {
				    this.sampleRate = SAMPLE_RATES[i];
				    break;
				  }
				}
			} else {
				this.sampleRate = sampleRate;
			}
			
			if(!rateSupported) {
				throw new ProcessingException("The preferredSampleRate and other well known sample rates are not supported by the device!");
			} else {
				// The minimum buffer size also sets the size of each read in run.
				bufferSize = AudioRecord.getMinBufferSize(this.sampleRate,
						AudioFormat.CHANNEL_IN_MONO, audioFormat);

				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, this.sampleRate,
					AudioFormat.CHANNEL_IN_MONO, audioFormat, bufferSize);
			}
			break;
		default:
			throw new ProcessingException("Only mono channel configurations are supported!");
		}
	}
	
	private static boolean isConfigSupported(int rate, int channelConfig, int audioFormat)
	{
		int size = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
	
		return size != AudioRecord.ERROR && size != AudioRecord.ERROR_BAD_VALUE;
	}
	
	public void startRecording()
	{
		stopRequested = false;
		cancelRequested = false;
		// A Thread can be started only once, so a second call throws IllegalThreadStateException.
		start();
	}
	
	public void cancel()
	{
		cancelRequested = true;
		stopRequested = true;
		interrupt();
	}
	
	public void stopRecording()
	{
		stopRequested = true;
		interrupt();
	}
	
	@Override
	public void run() 
	{
		boolean isError = false;
		boolean recordingStarted = false;
		byte[] buffer = new byte[bufferSize];
		WavWriter writer = null;
		
		try {
			writer = new WavWriter(sampleRate, channels, bitsPerSample, outputFile);
			audioRecord.startRecording();
			recordingStarted = true;
			notifyStarted();
			
			while(!stopRequested)
			{
				int bytesRead = audioRecord.read(buffer, 0, buffer.length);
				// Any of the negative error codes ends the loop quietly, without an error event. A
				// non-negative count is written as it is.
				switch(bytesRead)
				{
				case AudioRecord.ERROR:
				case AudioRecord.ERROR_BAD_VALUE:
				case AudioRecord.ERROR_INVALID_OPERATION:
				case AudioRecord.ERROR_DEAD_OBJECT:
					stopRequested = true;
					break;
				default:
					writer.writeBytes(buffer, bytesRead);
					break;
				}
			}
		} catch(WavParamException e)			{isError = true; notifyError(e);}
		catch(FileNotFoundException e)			{isError = true; notifyError(e);}
		catch(IOException e) 					{isError = true; notifyError(e);}
		catch(IllegalStateException e)			{isError = true; notifyError(e);}
		finally {
			// Only a device that started recording is stopped; it is released either way
			if(recordingStarted)
			{
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			}
			else
				audioRecord.release();
			
			if(writer != null) {
				try {
					// A failure while finishing the file is only printed and does not stop the
					// finished notification.
					writer.finishFile();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
				
		// Finished or cancelled is posted only when no exception was caught, because an error has
		// already posted its own event.
		if(!isError) {
			this.notifyFinished();
		}
	}
	
	private void notifyFinished()
	{
		if(cancelRequested)
			handler.post(new CancelNotifier(this));
		else 
			handler.post(new FinishNotifier(this));
	}

	private void notifyStarted() {
		handler.post(new StartNotifier(this));
	}
	
	private void notifyError(Exception e) {
		handler.post(new ErrorNotifier(this, e));
	}

}
