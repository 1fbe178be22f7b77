package msg.codec;

/**
 * Thrown when a message cannot be written to or read from a stream.
 */
public class CodecException extends Exception {

	private static final long serialVersionUID = 1L;

	public CodecException(String message) {
		super(message);
	}

	public CodecException(Throwable cause) {
		super(cause);
	}
}
