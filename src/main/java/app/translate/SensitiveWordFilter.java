/*
 * Loads a prebuilt Aho-Corasick automaton from an app asset once, lazily and double-checked under
 * a lock, and uses it to test whether text contains any dictionary word. loadDictionary
 * memory-maps the asset read-only, checks a leading magic number and publishes the reader through
 * a volatile static. containsSensitive calls it first, normalizes the input and walks the
 * automaton one char at a time. While loading keeps failing, the reader stays null, each check
 * retries the load and the result is false.
 */
package app.translate;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import java.io.FileInputStream;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Locale;

public final class SensitiveWordFilter {
    /**
     * Set only after the reader is fully built, and volatile lets the unlocked first check in
     * loadDictionary see it.
     */
    public static volatile AhoCorasickReader instance;
    /**
     * Stays -1 until a load succeeds or throws, then holds that attempt's duration in
     * milliseconds, and a bad-magic return leaves it unchanged.
     */
    public static double initTimeMs = -1.0d;
    public static final SensitiveWordFilter INSTANCE = new SensitiveWordFilter();

    public final void loadDictionary(Context context) {
        // Fast path without locking, while the second check under the lock stops two threads from
        // both building the reader.
        if (instance != null) {
            return;
        }
        synchronized (this) {
            if (instance == null) {
                long startTime = System.nanoTime();
                try {
                    AssetFileDescriptor descriptor = context.getAssets().openFd("sensitive_ac.bin");
                    MappedByteBuffer buffer;
                    // The mapping stays valid once the stream, and with it the descriptor, is closed.
                    try (FileInputStream stream = descriptor.createInputStream()) {
                        buffer = stream.getChannel().map(FileChannel.MapMode.READ_ONLY, descriptor.getStartOffset(), descriptor.getDeclaredLength());
                    }
                    // All multi-byte reads from the mapping, including the magic and every table
                    // entry, are big-endian.
                    buffer.order(ByteOrder.BIG_ENDIAN);
                    // The file starts with a fixed magic number
                    if (buffer.getInt(0) != 4276996) {
                        Log.e("SensitiveWords", "Bad magic in sensitive_ac.bin");
                        // Returns before timing and leaves instance null, so the next call tries
                        // loading again.
                        return;
                    } else {
                        instance = new AhoCorasickReader(buffer);
                    }
                } catch (Exception e) {
                    Log.w("SensitiveWords", "Failed to mmap sensitive_ac.bin, sensitive filter disabled", e);
                }
                // Converts nanoseconds to milliseconds, so 2,500,000 ns becomes 2.5.
                initTimeMs = (System.nanoTime() - startTime) / 1000000.0d;
                String.format("Init: %.1f ms (mmap asset)", Arrays.copyOf(new Object[]{Double.valueOf(initTimeMs)}, 1));
            }
        }
    }

    public final boolean containsSensitive(Context context, String input) {
        AhoCorasickReader automaton;
        loadDictionary(context);
        // Trimming and lower-casing with Locale.ROOT makes matching independent of surrounding
        // whitespace, case and device locale, so "  ABC " is scanned as "abc".
        String normalized = kotlin.text.StringsKt.trim((CharSequence) input).toString().toLowerCase(Locale.ROOT);
        if (normalized.length() == 0 || (automaton = instance) == null) {
            return false;
        }
        MappedByteBuffer buffer = automaton.buffer;
        int length = normalized.length();
        // State 0 is the root, where every scan starts.
        int state = 0;
        for (int i = 0; i < length; i++) {
            char ch = normalized.charAt(i);
            // Follow failure links until a transition for this character exists
            while (state != 0 && automaton.nextState(state, ch) == -1) {
                // Failure links form a table of 4-byte ints, one per state, starting at
                // failureLinksOffset.
                state = buffer.getInt((state * 4) + automaton.failureLinksOffset);
            }
            int next = automaton.nextState(state, ch);
            // When even the root has no transition for this char, matching restarts at the root.
            if (next == -1) {
                next = 0;
            }
            state = next;
            // Bit set for states that end a dictionary word
            if (((buffer.getInt(((state >>> 5) * 4) + automaton.outputBitsOffset) >>> (state & 31)) & 1) == 1) {
                // The scan stops at the first state that ends a word.
                return true;
            }
        }
        return false;
    }
}
