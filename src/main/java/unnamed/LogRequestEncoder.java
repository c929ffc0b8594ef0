/*
 * Encodes a LogRequest as a single field named logRequest that holds its event list. It does this
 * by casting the request to LogRequestBody and adding logEvents to the encoder context.
 */
package unnamed;

import java.io.IOException;

public final class LogRequestEncoder implements ObjectEncoder {

	public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();

	public static final FieldDescriptor logRequestDescriptor = FieldDescriptor.of("logRequest");

	@Override
	public final void encode(Object value, Object context) throws IOException {
		LogRequest logRequest = (LogRequest) value;
		ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) context;
		LogRequestBody logRequestBody = (LogRequestBody) logRequest;
		objectEncoderContext.add(logRequestDescriptor, logRequestBody.logEvents);
	}
}
