/*
 * Names four match states and checks them by ordinal: is returns true only when the given
 * MatchStatus has a non-null status equal to this constant's ordinal, e.g. a status of 2 matches
 * RUNNING.
 */
package at.sollaria.knowledgepulse.common.knowledgematch;

import at.sollaria.knowledgepulse.common.MatchStatus;

public enum  MatchStatusStatus {
    INITIALIZED,
    DENIED,
    RUNNING,
    FINISHED;


    public boolean is(MatchStatus step){
        if(step != null && step.getStatus() != null){
            // Reordering or inserting constants shifts every ordinal and changes which stored
            // status numbers match which constant.
            return step.getStatus() == this.ordinal();
        }
        return false;
    }
}
