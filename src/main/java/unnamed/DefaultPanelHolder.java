/*
 * Final subclass that only passes its FabStateAnimations holder to AnimatedFloatListener's
 * constructor.
 */
package unnamed;

public final class DefaultPanelHolder extends AnimatedFloatListener
{
	public DefaultPanelHolder(FabStateAnimations holder)
	{
		super(holder);
	}
}
