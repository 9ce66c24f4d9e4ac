package quavovex.android.num25.ds.entity;

/**
 * One row of the battle table: the record against one opponent address.
 */
public class DbBattle {

	private String address;
	private String name;
	/**
	 * Rounds won and lost against this address.
	 */
	private int win;
	private int lost;

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWin() {
		return win;
	}

	public void setWin(int win) {
		this.win = win;
	}

	public int getLost() {
		return lost;
	}

	public void setLost(int lost) {
		this.lost = lost;
	}
}
