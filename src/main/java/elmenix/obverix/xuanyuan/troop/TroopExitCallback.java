/*
 * Confirm-dialog callback that makes the troop fragment send its leave-troop request.
 */
package elmenix.obverix.xuanyuan.troop;

class TroopExitCallback implements Clickable {

	final TroopManagerFragment fragment;
	
	TroopExitCallback(TroopManagerFragment fragment)
	{
		this.fragment = fragment;		
	}
	
	@Override
	public void onClick() {
		this.fragment.exitTroop();
	}
}
