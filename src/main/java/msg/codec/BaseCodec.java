package msg.codec;

/**
 * Writes a message's fields to a stream and reads them back, in the same order.
 */
public abstract class BaseCodec {

	public abstract void writeFields(ProtocolStream stream, Message2 message) throws CodecException;

	public abstract void readFields(ProtocolStream stream, Message2 message) throws CodecException;
}
