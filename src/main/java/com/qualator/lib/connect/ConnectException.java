/*
 * Checked exception base for the connection library, with nested subclasses for specific failures.
 * These cover a failed IPC queue put, no usable server address, encryption errors, not or already
 * connected, repeated connect requests and reply timeouts. Each concrete subclass fixes its
 * message in a no-argument constructor, so callers tell cases apart by type rather than by text.
 */
package com.qualator.lib.connect;

public class ConnectException extends Exception {

	private static final long serialVersionUID = 1844674365368214457L;


	public ConnectException(Throwable cause) {
		super(cause);
	}

	public ConnectException(String message) {
		super(message);
	}

	public ConnectException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Leaves message and cause null; being protected, only subclasses or code in this package can
     * call it.
     */
    protected ConnectException() {
	}

	public static class IPCQueuePutException extends ConnectException {

        private static final long serialVersionUID = 1686944201672697996L;

        public IPCQueuePutException() {
            super("ipc queue put element error");
        }
    }

	public static class NoServerAddressException extends ConnectException {

		private static final long serialVersionUID = 3216216839100019279L;

		public NoServerAddressException() {
			super("No service address can be use, stop reconnect");
		}
	}

    public static class EncryptException extends ConnectException {

        private static final long serialVersionUID = 3216216839100019279L;

        public EncryptException() {
            super("Encryption or decryption failure");
        }
    }

    /**
     * Abstract, so only concrete subclasses can be thrown; unlike its siblings, it takes the
     * message from the caller.
     */
    public static abstract class SecurityRequiredException extends ConnectException {

        private static final long serialVersionUID = 384291845029773545L;

        public SecurityRequiredException(String msg) {
            super(msg);
        }
    }

	public static class NotConnectedException extends ConnectException {

		private static final long serialVersionUID = 9197980400776001173L;

		public NotConnectedException() {
			super("Client is not, or no longer, connected");
		}

	}

	public static class AlreadyConnectedException extends ConnectException {

		private static final long serialVersionUID = 5011416918049135231L;

		public AlreadyConnectedException() {
			super("Client is already connected");
		}

	}

	public static class MultipleRequestConnectException extends ConnectException {

        private static final long serialVersionUID = 2246122121620261800L;

		public MultipleRequestConnectException() {
			super("Multiple request connect");
		}

	}

	/**
	 * Thrown when no reply arrives within the packet reply timeout.
	 */
	public static class NoResponseException extends ConnectException {

        private static final long serialVersionUID = -6523363748984543636L;

		public NoResponseException() {
			super("No response received within packet reply timeout");
		}
	}


}
