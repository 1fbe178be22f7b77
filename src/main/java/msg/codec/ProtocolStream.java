package msg.codec;

/**
 * Base of the streams a {@link BaseCodec} writes to and reads from.
 */
public abstract class ProtocolStream {
}
