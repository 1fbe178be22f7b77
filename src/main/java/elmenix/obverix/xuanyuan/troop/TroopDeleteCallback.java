/*
 * Confirm-dialog callback that makes the troop fragment send its troop delete request.
 */
package elmenix.obverix.xuanyuan.troop;

class TroopDeleteCallback implements Clickable {

	final TroopManagerFragment fragment;
	
	TroopDeleteCallback(TroopManagerFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick() {
		this.fragment .deleteTroop();
	}
}
