package app.adview;

import java.io.IOException;
import java.io.InputStream;

/**
 * Exposes at most limit bytes of the wrapped stream, starting after skip bytes; limit counts down
 * as bytes are read or skipped.
 */
public class LimitedInputStream extends InputStream {
    public InputStream stream;
    public int limit;

    public LimitedInputStream(InputStream stream, int skip, int limit) throws IOException {
        this.stream = stream;
        // Skip the leading bytes before the readable range starts
        int skipped = 0;
        // Loops because one skip call may skip fewer bytes than asked; a skip of 0 means the
        // wrapped stream has ended, and the range is then empty.
        while (skipped < skip)
        {
            int step = (int) stream.skip(skip - skipped);
            if (step <= 0) break;
            skipped += step;
        }

        this.limit = limit;
    }

    @Override
    public int available() throws IOException {
        int available = this.stream.available();
        return available > this.limit ? this.limit : available;
    }

    @Override
    public void close() throws IOException {
        this.stream.close();
    }

    @Override
    public int read() throws IOException {
        // Once limit is 0, reads return -1 whatever the wrapped stream holds.
        if (this.limit == 0) {
            return -1;
        }

        this.limit--;
        return this.stream.read();
    }

    @Override
    public long skip(long skip) throws IOException {
        int skipped = (int) skip;
        if (skipped > 0) {
            // Example: with limit 10, skip(25) skips 10 bytes and leaves limit at 0.
            skipped = skipped > this.limit ? this.limit : skipped;
            this.limit -= skipped;

            int leftToSkip = skipped;
            while (leftToSkip > 0) {
                // A skip of 0 means the wrapped stream has ended; only what it skipped counts.
                int step = (int) stream.skip(leftToSkip);
                if (step <= 0) break;
                leftToSkip -= step;
            }

            return skipped - leftToSkip;
        }
        return 0L;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int read = -1;
        if (this.limit != 0) {
            // Caps the read at what remains: with limit 3 and len 8, at most 3 bytes are read.
            int readMax = len > this.limit ? this.limit : len;
            read = this.stream.read(b, off, readMax);
            if (read != -1) {
                this.limit -= read;
                return read;
            }
        }
        return read;
    }
}
