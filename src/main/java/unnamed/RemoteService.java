/*
 * Abstract base that joins the Binder stub with RemoteServiceInterface and defines a zero default
 * flag.
 */
package unnamed;

public abstract class RemoteService extends RemoteServiceStub implements RemoteServiceInterface
{
	public static final int defaultFlag = 0;
}
