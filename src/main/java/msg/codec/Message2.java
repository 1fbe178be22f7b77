package msg.codec;

/**
 * Base of the messages a {@link BaseCodec} writes and reads.
 */
public abstract class Message2 {
}
