package app.translate;

import java.nio.MappedByteBuffer;

/**
 * Reads the Aho-Corasick automaton in sensitive_ac.bin straight from the mapped buffer. All ints
 * are big-endian; N is the state count, state 0 the root:
 * <pre>
 * 0           magic 4276996
 * 4           N
 * 8           d: offset of the failure links (failureLinksOffset)
 * 12          e: offset of the output bits (outputBitsOffset)
 * 16          N + 1 ints: state s owns transition pairs [idx[s], idx[s + 1])
 * 20 + 4N     transition pairs, 8 bytes each: int char, int target; sorted by char per state
 * d           N ints: failure link of state s at d + 4s
 * e           (N + 31) / 32 ints: bit (s &amp; 31) of the int at e + 4(s &gt;&gt;&gt; 5) is set when s or a
 *             state on its failure chain ends an entry
 * </pre>
 */
public final class AhoCorasickReader {
    public final MappedByteBuffer buffer;
    public final int failureLinksOffset;
    public final int outputBitsOffset;

    public AhoCorasickReader(MappedByteBuffer buffer) {
        this.buffer = buffer;
        this.failureLinksOffset = buffer.getInt(8);
        this.outputBitsOffset = buffer.getInt(12);
    }

    /** The goto function: binary-searches the state's pairs, -1 when ch has no transition. */
    public final int nextState(int state, char ch) {
        MappedByteBuffer buffer = this.buffer;
        // Pairs start after the 16-byte header and N + 1 index ints, at 16 + 4(N + 1) = 20 + 4N;
        // with N = 3 that is byte 32.
        int pairs = (buffer.getInt(4) * 4) + 20;
        int low = buffer.getInt((state * 4) + 16);
        // The state's last pair is idx[s + 1] - 1. A state with no pairs gives high < low, so the
        // loop is skipped and -1 returned.
        int high = buffer.getInt((state * 4) + 20) - 1;
        while (low <= high) {
            // The unsigned shift keeps mid non-negative even if low + high overflows.
            int mid = (low + high) >>> 1;
            int key = buffer.getInt((mid * 8) + pairs);
            if (key < ch) {
                low = mid + 1;
            } else if (key > ch) {
                high = mid - 1;
            } else {
                return buffer.getInt((mid * 8) + pairs + 4);
            }
        }
        return -1;
    }
}
