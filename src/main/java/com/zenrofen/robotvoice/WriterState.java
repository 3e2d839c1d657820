/*
 * Writer lifecycle: ERROR until the constructor opens the file, FILE_OPEN while writes are
 * accepted, FILE_CLOSED after finishFile.
 */
package com.zenrofen.robotvoice;

enum WriterState {
    ERROR,
    FILE_OPEN,
    FILE_CLOSED
}
