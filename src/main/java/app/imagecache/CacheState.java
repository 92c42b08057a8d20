package app.imagecache;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small disk cache of files in one directory: each entry is [valueCount] files named
 * "key.index", written through an {@link Editor} and read through a {@link Snapshot}. A journal
 * file records each commit and removal. A maxSize of 0 means no size limit; otherwise the least
 * recently used entries go first.
 */
public final class CacheState implements Closeable {
    private static final String JOURNAL = "journal";

    public final File directory;
    private final int valueCount;
    private final long maxSize;
    private final LinkedHashMap<String, long[]> entries = new LinkedHashMap<>(16, 0.75f, true);
    private final Map<String, Editor> editors = new LinkedHashMap<>();

    /** Writes the journal; null once the cache is closed. */
    public Writer journalWriter;

    /** When an entry was last committed; 0 while the cache holds nothing. */
    public long timestamp;

    private CacheState(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static CacheState open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (valueCount <= 0 || maxSize < 0) {
            throw new IllegalArgumentException("valueCount must be positive and maxSize not negative");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        CacheState cache = new CacheState(directory, valueCount, maxSize);
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".tmp")) {
                    file.delete();
                } else if (name.endsWith(".0")) {
                    String key = name.substring(0, name.length() - 2);
                    long[] lengths = cache.readLengths(key);
                    if (lengths != null) {
                        cache.entries.put(key, lengths);
                    }
                }
            }
        }
        File journal = new File(directory, JOURNAL);
        cache.timestamp = cache.entries.isEmpty() ? 0L : journal.lastModified();
        cache.journalWriter = new FileWriter(journal, true);
        return cache;
    }

    private long[] readLengths(String key) {
        long[] lengths = new long[valueCount];
        for (int i = 0; i < valueCount; i++) {
            File file = new File(directory, key + "." + i);
            if (!file.isFile()) {
                return null;
            }
            lengths[i] = file.length();
        }
        return lengths;
    }

    /** An editor for [key], or null while another edit of it is open. [expectedSequenceNumber] -1 takes any. */
    public synchronized Editor edit(String key, long expectedSequenceNumber) throws IOException {
        checkNotClosed();
        if (editors.containsKey(key)) {
            return null;
        }
        Editor editor = new Editor(key);
        editors.put(key, editor);
        return editor;
    }

    /** The entry for [key], or null when it is not cached. */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        long[] lengths = entries.get(key);
        return lengths == null ? null : new Snapshot(lengths.clone());
    }

    /** Drops [key]'s files; false when it was not cached. */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        if (entries.remove(key) == null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            File file = new File(directory, key + "." + i);
            if (file.exists() && !file.delete()) {
                throw new IOException("Cannot delete " + file);
            }
        }
        journalWriter.write("REMOVE " + key + "\n");
        journalWriter.flush();
        return true;
    }

    public synchronized void checkNotClosed() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /** Removes least recently used entries until the cache fits its maximum size. */
    public synchronized void trimToSize() throws IOException {
        if (maxSize == 0) {
            return;
        }
        while (size() > maxSize && !entries.isEmpty()) {
            remove(entries.keySet().iterator().next());
        }
    }

    private long size() {
        long size = 0;
        for (long[] lengths : entries.values()) {
            for (long length : lengths) {
                size += length;
            }
        }
        return size;
    }

    @Override
    public synchronized void close() throws IOException {
        if (journalWriter == null) {
            return;
        }
        for (Editor editor : editors.values().toArray(new Editor[0])) {
            editor.abort();
        }
        journalWriter.close();
        journalWriter = null;
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        editors.remove(editor.key);
        for (int i = 0; i < valueCount; i++) {
            File temp = new File(directory, editor.key + "." + i + ".tmp");
            File clean = new File(directory, editor.key + "." + i);
            if (success && temp.exists()) {
                if (clean.exists() && !clean.delete() || !temp.renameTo(clean)) {
                    editor.hasErrors = true;
                }
            } else {
                temp.delete();
            }
        }
        long[] lengths = success && !editor.hasErrors ? readLengths(editor.key) : null;
        if (lengths != null) {
            entries.put(editor.key, lengths);
            timestamp = System.currentTimeMillis();
            if (journalWriter != null) {
                journalWriter.write("CLEAN " + editor.key + "\n");
                journalWriter.flush();
            }
            trimToSize();
        }
    }

    /** Writes one entry's files; commit makes them visible, abort drops them. */
    public final class Editor {
        private final String key;
        private boolean done;

        /** True when writing or committing failed. */
        public boolean hasErrors;

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(new File(directory, key + "." + index + ".tmp")) {
                @Override
                public void write(byte[] buffer, int offset, int count) throws IOException {
                    try {
                        super.write(buffer, offset, count);
                    } catch (IOException e) {
                        hasErrors = true;
                        throw e;
                    }
                }
            };
        }

        public void commit() throws IOException {
            if (!done) {
                done = true;
                completeEdit(this, !hasErrors);
            }
        }

        public void abort() throws IOException {
            if (!done) {
                done = true;
                completeEdit(this, false);
            }
        }
    }

    /** One entry as read: the lengths of its files. */
    public static final class Snapshot implements Closeable {
        public final long[] lengths;

        private Snapshot(long[] lengths) {
            this.lengths = lengths;
        }

        @Override
        public void close() {
        }
    }
}
