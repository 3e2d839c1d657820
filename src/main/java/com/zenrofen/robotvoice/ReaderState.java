/*
 * Reader lifecycle: ERROR until the headers parse, FILE_OPEN while seeks and reads work,
 * FILE_CLOSED after close.
 */
package com.zenrofen.robotvoice;

enum ReaderState {
    ERROR,
    FILE_OPEN,
    FILE_CLOSED
}
