/*
 * Holds the wait the server asks for before the next request, parsed from a JSON object. Equality,
 * hashing and toString depend only on that one number.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.BufferedReader;
import java.io.IOException;

public final class LogResponse {

	public final long nextRequestWaitMillis;

	public LogResponse(long nextRequestWaitMillis) {
		this.nextRequestWaitMillis = nextRequestWaitMillis;
	}

	public static LogResponse parseResponse(BufferedReader bufferedReader) throws IOException {
		JsonReader jsonReader = new JsonReader(bufferedReader);
		try {
			// Expects a top-level JSON object and scans its fields in order, skipping other values
			// and returning at the first nextRequestWaitMillis.
			jsonReader.beginObject();
			while (jsonReader.hasNext()) {
				if (jsonReader.nextName().equals("nextRequestWaitMillis")) {
					JsonToken jsonToken = JsonToken.STRING;
					// The value may arrive as a JSON string such as "5000" or as a number, and
					// both become a long.
					if (jsonReader.peek() == jsonToken) {
						return new LogResponse(Long.parseLong(jsonReader.nextString()));
					}
					return new LogResponse(jsonReader.nextLong());
				}
				jsonReader.skipValue();
			}
			// Reached only when the object ends without the field. The finally block still closes
			// the JsonReader, which also closes the underlying reader.
			throw new IOException("Response is missing nextRequestWaitMillis field.");
		} finally {
			jsonReader.close();
		}
	}

	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof LogResponse) {
			LogResponse logResponse = (LogResponse) obj;
			if (this.nextRequestWaitMillis == logResponse.nextRequestWaitMillis) {
				return true;
			}
		}
		return false;
	}

	public final int hashCode() {
		long millis = this.nextRequestWaitMillis;
		// Folds the 64-bit value into an int by XOR-ing its two halves, then mixes the result with
		// the constant 1000003.
		return 1000003 ^ ((int) (millis ^ (millis >>> 32)));
	}

	public final String toString() {
		return "LogResponse{nextRequestWaitMillis=" + this.nextRequestWaitMillis + "}";
	}
}
