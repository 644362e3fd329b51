/*
 * A single callback that receives the id of the chosen opponent.
 */
package at.sollaria.knowledgepulse.gui.helpers;

public interface OnOpponentSelectedListener {
    void onOpponentSelected(long opponentId);
}
