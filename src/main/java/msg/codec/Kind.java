package msg.codec;

/**
 * Kind of a {@link Payload}, carried on the wire as its code. The codes follow the app's IM message
 * types (Constants.MESSAGE_TYPE.IM_CHAT, IM_SYSTEM, IM_BUSINESS) and must stay stable.
 */
public enum Kind {
	CHAT(0), SYSTEM(1), BUSINESS(2);

	private final int code;

	Kind(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static Kind fromCode(int code) throws CodecException {
		for (Kind kind : values()) {
			if (kind.code == code) {
				return kind;
			}
		}
		throw new CodecException("unknown kind " + code);
	}
}
