package com.mx.syremex.multiwindow;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Swallows every IOException from the file and sets editor.written instead, so writers never see a
 * failure. commit() checks the flag.
 */
final class FaultHidingOutputStream extends FilterOutputStream {

    final Editor editor;


    @Override
    public final void write(int i) {

        try {
            out.write(i);
            return;
        } catch (IOException ioexception) {
            editor.written = true;
        }
    }


    @Override
    public final void write(byte abyte0[], int i, int j) {

        try {
            // Passes the whole range in one call instead of byte by byte, as FilterOutputStream
            // would.
            out.write(abyte0, i, j);
            return;
        } catch (IOException ioexception) {
            editor.written = true;
        }
    }


    @Override
    public final void close() {

        try {
            out.close();
            return;
        } catch (IOException ioexception) {
            editor.written = true;
        }
    }


    @Override
    public final void flush() {

        try {
            out.flush();
            return;
        } catch (IOException ioexception) {
            editor.written = true;
        }
    }


    FaultHidingOutputStream(Editor editor1, OutputStream outputstream) {

        super(outputstream);
        editor = editor1;
    }
}
