/*
 * Keeps a lesson's progress counters in step with card answers and tells registered listeners the
 * completion as a whole-number percentage. updateLocalProgress changes the card and the counters
 * right after an answer. sendCardDoneToServer reports the answer and hands the server's reply to
 * updateProgress, or buffers the answer if sending failed. Leitner lessons move a card between
 * per-stage counters; straight-forward lessons move it from not learned to finished. Both kinds
 * recompute completion and, when it changes, notify listeners before saving the progress on the
 * active lesson. Those asynchronous saves are tracked in one disposable container that cleanup
 * clears.
 */
package at.sollaria.knowledgepulse.logic.impl;

import at.sollaria.knowledgepulse.business.api.GeneralApi;
import at.sollaria.knowledgepulse.business.repository.CoursesRepository;
import at.sollaria.knowledgepulse.business.repository.TestRepository;
import at.sollaria.knowledgepulse.business.usecase.SendUnsentCardFeedbackUseCase;
import at.sollaria.knowledgepulse.common.Card;
import at.sollaria.knowledgepulse.common.CardFeedback;
import at.sollaria.knowledgepulse.common.Lesson;
import at.sollaria.knowledgepulse.common.Progress;
import at.sollaria.knowledgepulse.common.TestInfo;
import at.sollaria.knowledgepulse.common.UnsentCardFeedback;
import at.sollaria.knowledgepulse.dao.interfaces.ICardFeedbackDAO;
import at.sollaria.knowledgepulse.logic.interfaces.IProgressChangeListener;
import at.sollaria.knowledgepulse.logic.interfaces.IProgressChangeProvider;
import at.sollaria.knowledgepulse.logic.interfaces.IProgressController;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;
import at.sollaria.knowledgepulse.webservice.exception.KPNetworkCommunicationException;
import at.sollaria.knowledgepulse.webservice.interfaces.WebServiceHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class ProgressController implements IProgressController, IProgressChangeProvider {
    /**
     * Holds the subscriptions of pending progress saves so that cleanup can dispose of them.
     */
    private final CompositeDisposable disposables;
    /**
     * Resolved from Koin on first use, the first time a buffered backlog has to be sent.
     */
    private SendUnsentCardFeedbackUseCase sendUnsentCardFeedbackUseCase;
    private final GeneralApi api;
    private ICardFeedbackDAO cardFeedbackDAO;
    /**
     * Listeners are kept in registration order; a listener added twice is notified twice.
     */
    private ArrayList<IProgressChangeListener> progressChangeListeners = new ArrayList<>();
    private WebServiceHandler wsHandler;
    private final TestRepository testRepository;
    private final CoursesRepository coursesRepository;

    public ProgressController(CoursesRepository coursesRepository, ICardFeedbackDAO cardFeedbackDAO,
                              TestRepository testRepository, GeneralApi api) {
        this.coursesRepository = coursesRepository;
        this.cardFeedbackDAO = cardFeedbackDAO;
        this.testRepository = testRepository;
        this.wsHandler = wsHandler;
        disposables = new CompositeDisposable();
        this.api = api;
    }

    @Override
    public void updateLocalProgress(boolean isSuccessView, boolean isLearnedStatus, Lesson currentLesson, Card card) {
        // Cards with an id of zero or below are never updated locally.
        if (currentLesson == null || card == null || card.getId() <= 0) {
            return;
        }

        Long lessonId = currentLesson.getId();

        // update progress of that card
        if (currentLesson.isLeitnerStrategy()) {
            // card is a leitner card
            int oldStage = card.getStage();
            int newStage;

            // The stage from before the answer was captured first so the counters can move the
            // card from its old stage to its new one. A learned answer raises the stage using the
            // lesson's recall count, and a failed one resets it.
            if (isLearnedStatus) {
                card.increaseStage(currentLesson.getNumberOfRecalls());
            } else {
                card.resetStage();
            }

            card.setLastLearned(GregorianCalendar.getInstance().getTimeInMillis());
            // The card is saved synchronously so it is stored before any counter changes or
            // listener notifications.
            Card savedCard = coursesRepository.saveCard(card).blockingGet();
            Timber.i("updateLocalProgress saved card: %s", savedCard.statusInfo());

            newStage = card.getStage();
            // If the answer leaves the stage unchanged, no counter moves and listeners are not
            // notified.
            if (oldStage != newStage) {
                updateProgressLeitner(oldStage, newStage, currentLesson.getProgress(), lessonId);
            }
        } else if (currentLesson.isStraightForwardStategy() && card != null && card.isAvailable()) {
            // card is a straight forward card
            if (isLearnedStatus) {
                // Only cards still available reach this branch, so each card is counted as
                // finished once; a failed answer keeps it available.
                card.setDone();
                updateProgressStraightForward(currentLesson.getProgress(), lessonId);
            } else {
                card.setAvailable();
            }

            card.setLastLearned(GregorianCalendar.getInstance().getTimeInMillis());
            coursesRepository.saveCard(card).blockingGet();
        }
    }

    @Override
    public void sendCardDoneToServer(boolean isSuccessView, boolean isLearnedStatus, Lesson currentLesson, Card card) {
        final long cardId = card.getId();
        final long courseId = card.getCourseId();
        // These two strings are the only learning statuses sent to the server, and the test branch
        // below compares against them.
        String learningStatus = (isLearnedStatus ? "LEARNED" : "FAILED");
        CardFeedback cardFeedback = null;

        if (currentLesson.isTestStrategy()) {
            try {
                cardFeedback = sendCardFeedbackTimed(learningStatus, card.getId(), currentLesson.getId(), card.getCourseId());
            } catch (KPBaseException e) {
                Timber.e(e, "Exception during sending of card feedback (test strategy)");
            }

            // For test lessons the stored test info always gets the card's course id, but it is
            // saved only when the answer counted as learned, together with the raised
            // correct-answer count.
            TestInfo testInfo = testRepository.loadTestInfo().blockingGet();
            if (testInfo != null) {
                testInfo.courseId = card.getCourseId();

                if (learningStatus.equals("LEARNED")) {
                    testInfo.cardsAnsweredCorrectly++;
                    testRepository.saveTestInfo(testInfo).blockingGet();
                }
            }
        } else {
            try {
                cardFeedback = sendCardFeedbackTimed(learningStatus, cardId, currentLesson.getId(), courseId);
            } catch (KPBaseException e) {
                Timber.e(e, "Exception during sending of card feedback");
            }
        }

        // A non-null reply means the server accepted the answer. A null reply, from an exception
        // caught above, puts the answer in the local buffer with the current time so it can be
        // sent later.
        if (cardFeedback != null) {
            // feedback was sent online, so try to send all unsent local feedbacks first
            ArrayList<UnsentCardFeedback> unsentCardFeedbacks = cardFeedbackDAO.readUnsentCardFeedbacks();
            // With no backlog, the server's reply is applied at once.
            if (unsentCardFeedbacks == null || unsentCardFeedbacks.size() == 0) {
                updateProgress(cardFeedback, currentLesson, card);
            } else {
                if (sendUnsentCardFeedbackUseCase == null) {
                    sendUnsentCardFeedbackUseCase = KoinJavaComponent.get(SendUnsentCardFeedbackUseCase.class);
                }

                CardFeedback finalCardFeedback = cardFeedback;
                // Older buffered answers are sent first. The current reply is applied only if that
                // use case reports success; on an error only the message is read, so progress is
                // not updated then.
                sendUnsentCardFeedbackUseCase.sendAllUnsentData().subscribe(
                        resResult -> {
                            if (resResult.getData()) {
                                updateProgress(finalCardFeedback, currentLesson, card);
                            } else {
                                Timber.w("Could not handle CardFeedback");
                            }
                        },
                        error -> error.getMessage()
                );
            }
        } else {
            // sending feedback to server failed
            cardFeedbackDAO.addUnsentCardFeedbackToBuffer(learningStatus, cardId, currentLesson.getId(), courseId, System.currentTimeMillis());
        }
    }

    @Override
    public void updateProgress(CardFeedback cardFeedback, Lesson currentLesson, Card card) {
        if (cardFeedback != null) {
            // For Leitner cards the server's learningStatus is taken as the card's new stage. For
            // example, with a local stage of 2 and a reply of 3, the counters move one card from
            // stage 2 to stage 3, and the card is stored at stage 3.
            if (cardFeedback.cardType != null && cardFeedback.cardType.contains("LEITNER")) {
                if (card != null) {
                    if (cardFeedback.learningStatus != card.getStage()) {
                        Progress progress = currentLesson.getProgress();

                        updateProgressLeitner(card.getStage(), cardFeedback.learningStatus, progress, currentLesson.getId());
                        card.setStage(cardFeedback.learningStatus);
                        coursesRepository.saveCard(card).blockingGet();
                        Timber.d("receivedStage == card.getStage() changed for cardId: %s -> stage %s", card.getId(), card.getStage());
                    } else {
                        Timber.d("receivedStage == card.getStage() same for cardId: %s -> stage %s", card.getId(), card.getStage());
                    }
                }
            } else if (card != null) {
                // For other cards a status of 1 means learned. The availability check keeps a card
                // that updateLocalProgress already marked done from being counted a second time.
                if (card.isAvailable() && cardFeedback.learningStatus == 1) {
                    updateProgressStraightForward(currentLesson.getProgress(), currentLesson.getId());
                    card.setDone();
                    coursesRepository.saveCard(card).blockingGet();
                }
            }
        }
    }

    private CardFeedback sendCardFeedbackTimed(String learningStatus, Long cardId, Long lessonId, Long courseId) throws KPBaseException {
        // The timestamp is taken just before the request and is sent with it.
        long timestamp = System.currentTimeMillis();
        try {
            CardFeedback cardFeedback = api.sendLearntCardFeedback(lessonId, cardId, learningStatus, timestamp).blockingGet();
            return cardFeedback;
        } catch (RuntimeException e) {
            // blockingGet wraps the call's checked failures: the server's error and a failed
            // connection reach the caller as the KPBaseException it handles by buffering.
            if (e.getCause() instanceof KPBaseException) {
                throw (KPBaseException) e.getCause();
            } else if (e.getCause() instanceof IOException) {
                throw new KPNetworkCommunicationException(e.getCause().getMessage());
            }
            throw e;
        }
    }

    private void updateProgressStraightForward(Progress progress, Long lessonId) {
        // This takes one card from not learned into finished. For example, with 10 cards in total
        // and 4 finished, the count becomes 5 and completion becomes 0.5.
        if (progress != null) {
            // update cards to learn and already learned
            progress.setNumberOfCardsNotLearnedYet(progress.getNumberOfCardsNotLearnedYet() - 1);
            progress.setNumberOfFinishedCards(progress.getNumberOfFinishedCards() + 1);

            // update and save progress
            double completion = (double) progress.getNumberOfFinishedCards() / (double) progress.getNumberOfTotalCards();
            if (completion != progress.getCompletion()) {
                setAndRefreshProgress(progress, completion);
            }
        }
    }

    private void setAndRefreshProgress(Progress progress, double completion) {
        // Listeners hear about the new value before the save starts, so they do not wait on
        // storage.
        double oldCompletion = progress.getCompletion();
        progress.setCompletion(completion);
        Timber.i("notifyProgressChangeListeners  progress: old %s -> new %s", oldCompletion, completion);
        notifyProgressChangeListeners(completion);

        // The progress is attached to whichever lesson the repository reports as active, which is
        // looked up synchronously; if there is none, nothing is saved.
        Lesson lesson = coursesRepository.getActiveLesson().blockingGet();
        if (lesson != null) {
            Timber.i("Refreshing progress: %s", progress);
            lesson.setProgress(progress);

            // The save runs on the IO scheduler and reports back on the main thread. Keeping its
            // disposable lets cleanup cancel it if it is still running.
            Disposable disposable = coursesRepository.saveProgress(lesson, progress)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lesson1 -> {
                        Timber.i("lesson: savedProgress");
                    }, Timber::e);
            disposables.add(disposable);
        }
    }

    private void updateProgressLeitner(int oldStage, int newStage, Progress progress, Long lessonId) {
        if (progress != null) {
            // Any stage change first moves every unshown card into the not-learned counter.
            if (progress.getNumberOfCardsNotShownYet() > 0) {
                progress.setNumberOfCardsNotLearnedYet(progress.getNumberOfCardsNotLearnedYet() + progress.getNumberOfCardsNotShownYet());
                progress.setNumberOfCardsNotShownYet(0);
            }

            // The card leaves its old stage counter and joins the new one.
            // A card not shown yet is now counted among the not learned cards.
            incrementStageByDiff(progress, oldStage == -1 ? 0 : oldStage, -1);
            incrementStageByDiff(progress, newStage, 1);
            // Runs after the move so that a card which just reached the final stage is folded into
            // the finished counter.
            fixProgress(progress);

            // A result of -1, or one equal to the stored value, skips both the notification and
            // the save.
            double completion = progress.getCompletionForLeitner();
            double oldCompletion = progress.getCompletion();
            if (completion != -1 && completion != oldCompletion) {
                progress.setCompletion(completion);
                setAndRefreshProgress(progress, completion);
            } else {
                Timber.d("Completion == oldCompletion: %s", oldCompletion);
            }
        }
    }

    private void fixProgress(Progress progress) {
        // Under 3timesrecall, stage 3 counts as finished. For example, 2 finished and 1 at stage 3
        // become 3 finished, and stages 3 and 4 are set to 0. Under 2timesrecall, stage 2 is
        // folded in the same way and stages 3 and 4 are also cleared. Other strategies are left
        // unchanged.
        if (progress.getStrategy().equalsIgnoreCase("3timesrecall")) {
            progress.setNumberOfFinishedCards(progress.getNumberOfFinishedCards() + progress.getNumberOfCardsLearned3Times());
            progress.setNumberOfCardsLearned3Times(0);
            progress.setNumberOfCardsLearned4Times(0);
        } else if (progress.getStrategy().equalsIgnoreCase("2timesrecall")) {
            progress.setNumberOfFinishedCards(progress.getNumberOfFinishedCards() + progress.getNumberOfCardsLearned2Times());
            progress.setNumberOfCardsLearned2Times(0);
            progress.setNumberOfCardsLearned3Times(0);
            progress.setNumberOfCardsLearned4Times(0);
        }
    }

    private void incrementStageByDiff(Progress progress, int stage, int diff) {
        // Stages -1 to 5 each have their own counter; any other stage value changes nothing.
        switch (stage) {
            case -1:
                progress.setNumberOfCardsNotShownYet(progress.getNumberOfCardsNotShownYet() + diff);
                break;
            case 0:
                progress.setNumberOfCardsNotLearnedYet(progress.getNumberOfCardsNotLearnedYet() + diff);
                break;
            case 1:
                progress.setNumberOfCardsLearned1Time(progress.getNumberOfCardsLearned1Time() + diff);
                break;
            case 2:
                progress.setNumberOfCardsLearned2Times(progress.getNumberOfCardsLearned2Times() + diff);
                break;
            case 3:
                progress.setNumberOfCardsLearned3Times(progress.getNumberOfCardsLearned3Times() + diff);
                break;
            case 4:
                progress.setNumberOfCardsLearned4Times(progress.getNumberOfCardsLearned4Times() + diff);
                break;
            case 5:
                progress.setNumberOfFinishedCards(progress.getNumberOfFinishedCards() + diff);
                break;
        }
    }

    private void notifyProgressChangeListeners(double completion) {
        if (progressChangeListeners != null) {
            for (IProgressChangeListener listener : progressChangeListeners) {
                if (listener != null) {
                    // Completion is a fraction and is rounded to a whole percent; for example,
                    // 0.456 is reported as 46.
                    listener.notifyProgressChanged((int) Math.round(completion * 100));
                }
            }
        }
    }

    /**
     * calculates the course/lesson progress
     *
     * @param progress to be calculated
     * @return completion of the progress as a fraction, or -1 if progress is null
     */
    @Override
    @Deprecated
    public double getCompletionForLeitner(Progress progress) {
        if (progress != null) {
            // Works on a copy so that folding the finished cards below does not change the
            // caller's object.
            Progress progAnalyzed = new Progress();
            progAnalyzed.setCompletion(progress.getCompletion());
            progAnalyzed.setCourseId(progress.getCourseId());
            progAnalyzed.setLessonId(progress.getLessonId());
            progAnalyzed.setNumberOfCardsLearned4Times(progress.getNumberOfCardsLearned4Times());
            progAnalyzed.setNumberOfCardsNotLearnedYet(progress.getNumberOfCardsNotLearnedYet());
            progAnalyzed.setNumberOfCardsNotShownYet(progress.getNumberOfCardsNotShownYet());
            progAnalyzed.setNumberOfCardsLearned1Time(progress.getNumberOfCardsLearned1Time());
            progAnalyzed.setNumberOfCardsLearned3Times(progress.getNumberOfCardsLearned3Times());
            progAnalyzed.setNumberOfCardsLearned2Times(progress.getNumberOfCardsLearned2Times());
            progAnalyzed.setNumberOfFinishedCards(progress.getNumberOfFinishedCards());
            progAnalyzed.setNumberOfTotalCards(progress.getNumberOfTotalCards());
            progAnalyzed.setStrategy(progress.getStrategy());
            progAnalyzed.setUserId(progress.getUserId());

            // handle differences in strategies
            int nrOfRecalls = Lesson.Companion.getNumberOfRecalls(progress.getStrategy());
            // For two- or three-recall strategies, finished cards count as being at the top recall
            // stage instead of stage 5.
            if (nrOfRecalls == 2) {
                progAnalyzed.setNumberOfCardsLearned2Times(progAnalyzed.getNumberOfCardsLearned2Times() + progAnalyzed.getNumberOfFinishedCards());
                progAnalyzed.setNumberOfFinishedCards(0);
            } else if (nrOfRecalls == 3) {
                progAnalyzed.setNumberOfCardsLearned3Times(progAnalyzed.getNumberOfCardsLearned3Times() + progAnalyzed.getNumberOfFinishedCards());
                progAnalyzed.setNumberOfFinishedCards(0);
            }

            // just modify the factors about the number of cards in a stage with the equivalent recalls
            double completion = (double) (progAnalyzed.getNumberOfCardsLearned1Time() + 2 * progAnalyzed.getNumberOfCardsLearned2Times()
                    + 3 * progAnalyzed.getNumberOfCardsLearned3Times() + 4 * progAnalyzed.getNumberOfCardsLearned4Times()
                    + 5 * progAnalyzed.getNumberOfFinishedCards()) / (double) (progAnalyzed.getNumberOfTotalCards() * nrOfRecalls);

            // Example: with 2 recalls, 10 total cards, 3 learned once, 1 learned twice and 2
            // finished, the finished cards move to stage 2, giving (3 + 2·3) / (10·2) = 0.45.
            return completion;
        }

        return -1;
    }

    @Override
    public void addProgressChangeListener(IProgressChangeListener listener) {
        progressChangeListeners.add(listener);
    }

    @Override
    public void removeProgressChangeListener(IProgressChangeListener listener) {
        // ArrayList removes only the first matching entry, so a listener added twice stays
        // registered once.
        progressChangeListeners.remove(listener);
    }

    @Override
    public void notifyLessonProgress(Lesson lesson, Progress progress) {
        if (lesson != null && progress != null) {
            // Reports the completion already stored on the progress without recomputing it.
            final double completion = progress.getCompletion();
            Timber.i("notifyLessonProgress for lesson %s with progress %s", lesson, completion);
            notifyProgressChangeListeners(completion);
        }
    }

    public void cleanup() {
        // clear disposes of the pending saves but leaves the container usable, so later saves can
        // still be tracked.
        disposables.clear();
    }
}
