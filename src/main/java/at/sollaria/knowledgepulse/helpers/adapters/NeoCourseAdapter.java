/*
 * Base for course list adapters: subclasses push a CourseClick with the tapped view and its course
 * into onClickSubject, and getPositionClicks hands that stream to subscribers as an Observable.
 */
package at.sollaria.knowledgepulse.helpers.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import at.sollaria.knowledgepulse.common.Course;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Course list adapter that publishes every click on a course as a CourseClick.
 */
public abstract class NeoCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A PublishSubject delivers a click only to observers already subscribed; earlier clicks are
     * not replayed.
     */
    protected final PublishSubject<CourseClick> onClickSubject = PublishSubject.create();

    public Observable<CourseClick> getPositionClicks() {
        return onClickSubject;
    }

    public static class CourseClick {
        public final View view;
        public final Course course;

        public CourseClick(View view, Course course) {
            this.view = view;
            this.course = course;
        }
    }
}
