package at.sollaria.knowledgepulse.gui.interfaces;

import at.sollaria.knowledgepulse.common.Match;

/**
 * Context that provides the match its views and fragments show.
 */
public interface MatchHolder {
    Match getMatch();
}
