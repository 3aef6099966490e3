/*
 * Wraps an Editor's file stream so that no IOException from write, flush or close reaches the
 * caller. Each failure instead sets the editor's written flag, which commit reads to decide how
 * the edit ends.
 */
package com.mx.syremex.multiwindow;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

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
    public final void write(byte buffer[], int offset, int count) {

        try {
            // The whole range goes to the wrapped stream at once, instead of FilterOutputStream's
            // default of one byte at a time.
            out.write(buffer, offset, count);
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


    FaultHidingOutputStream(Editor editor, OutputStream outputstream) {

        super(outputstream);
        this.editor = editor;
    }
}
