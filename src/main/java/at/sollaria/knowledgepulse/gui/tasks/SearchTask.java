/*
 * Runs a search against a chosen search engine and delivers the entries to a task observer. The
 * background step first checks the app manager's online state. performSearch then rejects a
 * missing engine with a SearchException and otherwise forwards the engine and terms to the web
 * service handler. The observer doubles as the context, so it must also be a Context.
 */
package at.sollaria.knowledgepulse.gui.tasks;

import android.content.Context;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.SearchEngine;
import at.sollaria.knowledgepulse.common.SearchEntry;
import at.sollaria.knowledgepulse.webservice.exception.KPBaseException;

import java.util.List;

public class SearchTask extends ExceptionHandlingAsyncTask<Object, Void, List<SearchEntry>> {
	private TaskObserver act;

	public SearchTask(TaskObserver act) {
		// The cast throws ClassCastException unless the observer implementation is also a Context,
		// and the inline handler answers true for every exception.
		super((Context) act, new IExceptionHandler() {
			@Override
			public boolean handleException(Exception ex) {
				return true;
			}
		});
		this.act = act;
	}

	@Override
	public List<SearchEntry> doInHandledBackground(Object... params) throws Exception {
		// params must hold the engine at index 0 and the search string at index 1.
		if (((KnowledgePulseApplication) mContext.getApplicationContext()).getKnowledgePulseAppManager().isOnline()) {
			return this.performSearch((SearchEngine) params[0], (String) params[1]);			
		}
		else {
			// When offline the observer receives null rather than an empty list.
			return null;
		}
	}

	@Override
	public void onHandledPostExecute(List<SearchEntry> la) throws Exception {
		act.taskCompleted(this, la);
	}

	private List<SearchEntry> performSearch(SearchEngine destination, String searchTerms) throws KPBaseException {
		// A null engine becomes a SearchException carrying a localized message.
		if (destination == null)
			throw new SearchException(act.getResources().getString(R.string.Search_NoSearchEngineHtml));

		return ((KnowledgePulseApplication) act.getContext().getApplicationContext()).getWebServiceHandler()
				.performSearchRequest(destination, searchTerms);
	}

	public class SearchException extends KPBaseException {
		private static final long serialVersionUID = -2639133649344743599L;

		public SearchException(String msg) {
			super(msg);
		}
	}
}
