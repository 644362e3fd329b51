/*
 * Feeds a list view with the user's matches in four sections: invitations, my turn, waiting for
 * the opponent, and finished. Each section has a header row that is shown only when the section is
 * non-empty. Matches live in four sorted sets, and addOrUpdateMatch files each one into a single
 * set according to its status. The course, profile, image and status updaters patch those records
 * in place before refreshing, and a status change can move a record to another section. List
 * positions are mapped to a header or a record by summing section sizes in fixed order.
 */
package at.sollaria.knowledgepulse.gui.helpers;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.common.Course;
import at.sollaria.knowledgepulse.common.Image;
import at.sollaria.knowledgepulse.common.Match;
import at.sollaria.knowledgepulse.common.MatchStatus;
import at.sollaria.knowledgepulse.common.PublicUserProfile;
import at.sollaria.knowledgepulse.common.SkinDialogHelper;
import at.sollaria.knowledgepulse.common.knowledgematch.MatchStatusStatus;
import at.sollaria.knowledgepulse.feature.kmatch.KMResultScreen;
import at.sollaria.knowledgepulse.gui.tasks.AcceptMatchTask;
import at.sollaria.knowledgepulse.gui.tasks.TaskObserver;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;
import at.sollaria.knowledgepulse.logic.knowledgematch.KnowledgeMatchManager;
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.koin.java.KoinJavaComponent;

public class KMListAdapter extends BaseAdapter implements ListAdapter, AdapterView.OnItemClickListener {

    /**
     * Section headers in display order; the ordinal also gives each header its negative item id.
     */
    private enum HeaderEntry {
        INVITIATIONS(R.string.match_invitations),
        MY_TURNS(R.string.match_myTurn),
        OPPONENT_TURNS(R.string.match_waitingForOpponent),
        FINISHED(R.string.match_finishedMatches);

        private int mResId;

        HeaderEntry(int resId) {
            this.mResId = resId;
        }

        public String getLocalizedString(Context context) {
            return context.getResources().getString(mResId);
        }
    }

    /**
     * Read once at construction; used to tell which of the two players is the opponent.
     */
    private long myId;
    private final SettingsManager settingsManager;
    /**
     * One set per section, each ordered newest first by MatchEntryRecord.compareTo; a match is
     * kept in at most one of them because every add first removes it from all four.
     */
    private SortedSet<MatchEntryRecord> invitations = new TreeSet<>();
    private SortedSet<MatchEntryRecord> myTurns = new TreeSet<>();
    private SortedSet<MatchEntryRecord> opponentTurns = new TreeSet<>();
    private SortedSet<MatchEntryRecord> finishedOnes = new TreeSet<>();
    private TaskObserver mTaskObserver;
    private KnowledgeMatchManager mKmMgr;
    private UserProfileManager mUpMgr;

    /**
     * The observer's application context must be a KnowledgePulseApplication, because the match
     * and profile managers are fetched from it through a cast.
     */
    public KMListAdapter(TaskObserver taskObserver) {
        this.mTaskObserver = taskObserver;

        KnowledgePulseApplication app = (KnowledgePulseApplication) taskObserver.getContext().getApplicationContext();

        mKmMgr = app.getKnowledgeMatchManager();
        mUpMgr = app.getUserProfileManager();
        settingsManager = KoinJavaComponent.get(SettingsManager.class);
        myId = settingsManager.getUserId();
    }

    @Override
    public int getCount() {
        // Each non-empty section adds its records plus one header row; an empty section adds
        // nothing.
        int count = getOffset(invitations, myTurns, opponentTurns, finishedOnes);
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Ranges are checked cumulatively. Example: 2 invitations, no own turns, 3 waiting and 1
        // finished give bounds 3, 3, 7 and 9. Position 4 falls in the third range, becomes index 4
        // - 3 = 1 there, and resolves to the first waiting match.
        if (position < getOffset(invitations)) {
            return getAt(HeaderEntry.INVITIATIONS, invitations, position);
        } else if (position < getOffset(invitations, myTurns)) {
            return getAt(HeaderEntry.MY_TURNS, myTurns, position - getOffset(invitations));
        } else if (position < getOffset(invitations, myTurns, opponentTurns)) {
            return getAt(HeaderEntry.OPPONENT_TURNS, opponentTurns, position - getOffset(invitations, myTurns));
        } else
            return getAt(HeaderEntry.FINISHED, finishedOnes, position - getOffset(invitations, myTurns, opponentTurns));
    }

    /**
     * Adds size + 1 for each non-empty collection and 0 for an empty one, so a header only counts
     * when its section has rows.
     */
    private int getOffset(Collection<?>... collections) {
        int offset = 0;

        for (Collection<?> collection : collections) {
            offset += (collection.size() > 0) ? (collection.size() + 1) : 0;
        }

        return offset;
    }

    /**
     * Index 0 within a section is its header. Index n walks the iterator n - 1 steps and returns
     * the next record, or null if the set is shorter than that.
     */
    private Object getAt(HeaderEntry key, Collection<?> collection, int at) {
        if (at == 0)
            return key;

        Iterator<?> iterator = collection.iterator();

        for (int i = 1; iterator.hasNext() && i < at; ++i) {
            iterator.next();
        }
        return (iterator.hasNext()) ? iterator.next() : null;
    }

    @Override
    public long getItemId(int position) {
        Object entry = getItem(position);

        if (entry instanceof MatchEntryRecord) {
            return ((MatchEntryRecord) entry).match.getMatchId();
        }

        // Headers get ids -1 to -4 from their ordinals.
        if (entry instanceof HeaderEntry) {

            return -1 - ((HeaderEntry) entry).ordinal();
        }

        // Reached only when getItem yields neither a record nor a header, such as a null past the
        // end of a section.
        return Integer.MIN_VALUE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object entry = getItem(position);
        if (entry instanceof MatchEntryRecord) {
            return getMatchListMatchEntry(parent, convertView, (MatchEntryRecord) entry);
        }
        if (entry instanceof HeaderEntry) {
            return getMatchListHeaderEntry(parent, convertView, ((HeaderEntry) entry).getLocalizedString(parent.getContext()));
        }
        return null;
    }

    private ListSectionHeaderView getMatchListHeaderEntry(ViewGroup parent, View convertView, String text) {
        ListSectionHeaderView view;
        // A recycled view is reused only when it has the same class, so header rows and match rows
        // never take each other's views.
        if (convertView instanceof ListSectionHeaderView) {
            view = (ListSectionHeaderView) convertView;
            view.setText(text);
        } else {
            view = new ListSectionHeaderView(parent.getContext());
            view.setText(text);
        }
        return view;
    }

    private KMListEntryView getMatchListMatchEntry(ViewGroup parent, View convertView, MatchEntryRecord entry) {
        KMListEntryView view;
        if (convertView instanceof KMListEntryView) {
            view = (KMListEntryView) convertView;
        } else {
            view = new KMListEntryView(parent.getContext());
        }
        view.setCourse(entry.course);
        view.setOpponentProfile(entry.getOpponentProfile(myId));

        // This is the same test that files a record under invitations: only a match that someone
        // else started and that waits for my answer gets a cancel button. The button asks for
        // confirmation before declining.
        if (MatchStatusStatus.INITIALIZED.is(entry.status) && mKmMgr.isMyTurn(entry.status) && !mKmMgr.isInitiatedByMe(entry.match)) {
            final long matchId = entry.match.getMatchId();
            view.setOnCancelClickListener(v ->
                            new KPAlertDialog.Builder(mTaskObserver.getContext()).setMessage(R.string.match_cancelDialogMessage).setTitle(R.string.match_cancelDialogTitle)
                                    .setNegativeButton(R.string.btn_no, null).setPositiveButton(R.string.btn_yes, (dialog, which) -> declineMatch(matchId)).show(SkinDialogHelper.getInstance())
            );
        } else {
            // Cleared explicitly because a recycled row may still carry the listener of an earlier
            // invitation.
            view.setOnCancelClickListener(null);
        }
        return view;
    }

    /**
     * Removal goes by match id, not by set removal, because TreeSet locates elements through
     * compareTo, and a record with a changed last-edit time would not match the stored one.
     * Re-adding lets a match move to the section its new status calls for.
     */
    private void addOrReplaceMatchEntry(MatchEntryRecord entry) {
        removeMatchEntry(entry);
        addMatchEntry(entry);
    }

    private void removeMatchEntry(final MatchEntryRecord entry) {
        removeFromCollection(entry, invitations);
        removeFromCollection(entry, myTurns);
        removeFromCollection(entry, opponentTurns);
        removeFromCollection(entry, finishedOnes);
    }

    private void removeFromCollection(final MatchEntryRecord entry, Collection<MatchEntryRecord> collection) {
        Iterator<MatchEntryRecord> itr = collection.iterator();
        while (itr.hasNext()) {
            // Compared by match id with equals, so any stored record of the same match is dropped,
            // whatever its dates.
            if (itr.next().match.getMatchId().equals(entry.match.getMatchId())) {
                itr.remove();
            }
        }
    }

    /**
     * The checks run in this order, so an invitation is never also listed under my turn. A record
     * that fits none of them is left out of every section, for example one that is not my turn,
     * not running, not started by me and not finished.
     */
    private void addMatchEntry(final MatchEntryRecord entry) {
        if (mKmMgr.isMyTurn(entry.status) && MatchStatusStatus.INITIALIZED.is(entry.status) && !mKmMgr.isInitiatedByMe(entry.match)) {
            invitations.add(entry);
        } else if (mKmMgr.isMyTurn(entry.status) && !mKmMgr.isFinished(entry.status)) {
            myTurns.add(entry);
        } else if (!mKmMgr.isMyTurn(entry.status) && (MatchStatusStatus.RUNNING.is(entry.status) || mKmMgr.isInitiatedByMe(entry.match) && !mKmMgr.isFinished(entry.status))) {
            opponentTurns.add(entry);
        } else if (MatchStatusStatus.FINISHED.is(entry.status)) {
            finishedOnes.add(entry);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object entry = getItem(position);

        // Header rows ignore clicks; a match row starts the result screen with the match id and
        // the match learn mode as extras.
        if (entry instanceof MatchEntryRecord) {
            Intent intent = new Intent();
            intent.setClass(view.getContext(), KMResultScreen.class);
            intent.putExtra("match_id", ((MatchEntryRecord) entry).match.getMatchId());
            intent.putExtra("EXTRA_LEARN_MODE", "EXTRA_LEARN_MODE_VALUE_MATCH");
            view.getContext().startActivity(intent);
        }

    }

    /**
     * Fetches the current status from the manager by id and runs the task with false; this is the
     * path the cancel dialog uses to turn an invitation down.
     */
    private void declineMatch(long matchId) {
        AcceptMatchTask task = new AcceptMatchTask(mTaskObserver, null, mKmMgr.getMatch(matchId).getMatchStatus());
        task.execute(false);
    }

    //Data management

    public void addOrUpdateMatch(Match match, Course course) {
        // A fresh record is built on each call; user2Profile stays null when the match has no
        // second user id.
        MatchEntryRecord entry = new MatchEntryRecord();
        entry.match = match;
        entry.status = match.getMatchStatus();
        entry.user1Profile = mUpMgr.getUserProfile(match.getUser1Id());
        entry.user2Profile = (match.getUser2Id() != null) ? mUpMgr.getUserProfile(match.getUser2Id().longValue()) : null;
        entry.course = course;

        addOrReplaceMatchEntry(entry);
        notifyDataSetChanged();
    }

    /**
     * Puts the profile into whichever slot, user1 or user2, has the same user id, across all four
     * sections. Ordering is unaffected because compareTo reads only match fields.
     */
    public void updateProfileData(PublicUserProfile profile) {
        for (MatchEntryRecord record : invitations) {
            updateUserProfile(record, profile);
        }
        for (MatchEntryRecord record : myTurns) {
            updateUserProfile(record, profile);
        }
        for (MatchEntryRecord record : opponentTurns) {
            updateUserProfile(record, profile);
        }
        for (MatchEntryRecord record : finishedOnes) {
            updateUserProfile(record, profile);
        }
        notifyDataSetChanged();
    }

    private void updateUserProfile(MatchEntryRecord record, PublicUserProfile profile) {
        if (profile.getUserId().equals(record.match.getUser1Id())) {
            record.user1Profile = profile;
        } else if (profile.getUserId().equals(record.match.getUser2Id())) {
            record.user2Profile = profile;
        }
    }

    public void addOrUpdateCourse(Course course) {
        for (MatchEntryRecord record : invitations) {
            updateCourse(record, course);
        }
        for (MatchEntryRecord record : myTurns) {
            updateCourse(record, course);
        }
        for (MatchEntryRecord record : opponentTurns) {
            updateCourse(record, course);
        }
        for (MatchEntryRecord record : finishedOnes) {
            updateCourse(record, course);
        }

        notifyDataSetChanged();
    }

    private void updateCourse(MatchEntryRecord record, Course course) {
        // The course id stored on the match is compared with the unboxed id of the given course;
        // records of other courses are left as they are.
        if (record.match.getCourseId() == course.getId().longValue()) {
            record.course = course;
        }
    }

    /**
     * Stops at the first record with the same match id, because updateMatchStatus moves that
     * record between sets while its set is being iterated, and a further step would use an
     * iterator over a changed set. A status for a match not in the list is ignored apart from the
     * refresh.
     */
    public void addOrUpdateMatchStatus(MatchStatus status) {
        for (MatchEntryRecord record : invitations) {
            if (updateMatchStatus(record, status)) {
                notifyDataSetChanged();
                return;
            }
        }
        for (MatchEntryRecord record : myTurns) {
            if (updateMatchStatus(record, status)) {
                notifyDataSetChanged();
                return;
            }
        }
        for (MatchEntryRecord record : opponentTurns) {
            if (updateMatchStatus(record, status)) {
                notifyDataSetChanged();
                return;
            }
        }
        for (MatchEntryRecord record : finishedOnes) {
            if (updateMatchStatus(record, status)) {
                notifyDataSetChanged();
                return;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Only the status is replaced, not the match. The record is then re-filed so it lands in the
     * section the new status points to.
     */
    private boolean updateMatchStatus(MatchEntryRecord record, MatchStatus status) {
        if (record.match.getMatchId() == status.getMatchId()) {
            record.status = status;
            addOrReplaceMatchEntry(record);
            return true;
        }
        return false;
    }

    public void updateProfileImage(Image image) {
        for (MatchEntryRecord item : invitations) {
            updateProfileImage(item, image);
        }
        for (MatchEntryRecord item : myTurns) {
            updateProfileImage(item, image);
        }
        for (MatchEntryRecord item : opponentTurns) {
            updateProfileImage(item, image);
        }
        for (MatchEntryRecord item : finishedOnes) {
            updateProfileImage(item, image);
        }
        notifyDataSetChanged();
    }

    /**
     * Each slot is checked on its own and matches when its profile's picture URL equals the
     * image's href; profiles without a URL are skipped.
     */
    private void updateProfileImage(MatchEntryRecord item, Image image) {
        if (item.user1Profile != null && item.user1Profile.getUserProfilePictureUrl() != null && item.user1Profile.getUserProfilePictureUrl().equals(image.getHref()))
            item.user1Profile.setProfilePicture(image);
        if (item.user2Profile != null && item.user2Profile.getUserProfilePictureUrl() != null && item.user2Profile.getUserProfilePictureUrl().equals(image.getHref()))
            item.user2Profile.setProfilePicture(image);
    }

    /**
     * Data for one match row: the match, its latest status, both players' profiles and the course,
     * each of which the update methods may replace later.
     */
    private static class MatchEntryRecord implements Comparable<MatchEntryRecord> {
        public Match match;
        public MatchStatus status;
        public PublicUserProfile user1Profile;
        public PublicUserProfile user2Profile;
        public Course course;

        /**
         * If user1 is me, the opponent is user2, which can be null for a match without a second
         * user; otherwise the opponent is user1.
         */
        public PublicUserProfile getOpponentProfile(long myId) {
            if (match.getUser1Id() == myId) {
                return user2Profile;
            } else {
                return user1Profile;
            }
        }

        // Newest first: ordered by last edit, then creation date, then match id, all descending
        @Override
        public int compareTo(MatchEntryRecord another) {
            // Weighting the signs by 100, 10 and 1 lets the first differing field decide. Example:
            // a later last edit (+100), an earlier creation date (-10) and a lower id (-1) sum to
            // 89, whose negated sign -1 puts this record first.
            int cmp = -Long.signum(Long.signum(match.getLastEdit() - another.match.getLastEdit()) * 100
                    + Long.signum(match.getCreationDate() - another.match.getCreationDate()) * 10
                    + Long.signum(match.getMatchId() - another.match.getMatchId()));
            return cmp;
        }

    }
}
