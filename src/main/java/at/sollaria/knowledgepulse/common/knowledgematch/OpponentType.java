/*
 * Lists three opponent kinds: RANDOM, INVITE and SELECTED.
 */
package at.sollaria.knowledgepulse.common.knowledgematch;

public enum OpponentType {
    RANDOM,
    INVITE,
    SELECTED

    ;
}
