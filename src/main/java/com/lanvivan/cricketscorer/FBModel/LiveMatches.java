package com.lanvivan.cricketscorer.FBModel;

/**
 * The LiveMatch/<matchId> header as read by the live lists; same node as MatchStatus.
 */
public class LiveMatches extends MatchStatus {
}
