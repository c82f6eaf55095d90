/*
 * Hands a play URL to an external player, with one method per media kind; lsPlayer also takes a
 * host and port string.
 */
package org.beltenor.tcl.client.player;

public interface IPlayer {
	public void musicPlayer(String playurl);

	public void videoPlayer(String playurl);

	public void lsPlayer(String playurl,String hostPort);

	public void picPlayer(String picUrl);

	public void qyPlayer(String playurl);
	
}
