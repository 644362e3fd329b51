/*
 * Shows a pager of help pages whose titles, texts and optional images arrive as parallel arrays in
 * the launching intent's extras; close finishes the screen.
 */
package at.sollaria.knowledgepulse.gui;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.gui.helpers.HelpPageAdapter;
import at.sollaria.parents.FoxToolbarActivity;

public class ContextHelpScreen extends FoxToolbarActivity {
    /**
     * Keys for three parallel arrays read in onCreate, where index i of each array describes page
     * i.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_DRAWABLE_IDS = "drawable";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ViewPager viewPager = (ViewPager) findViewById(R.id.help_viewpager);
		
		HelpPageAdapter adapter = new HelpPageAdapter(this);

		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			String[] titles = extras.getStringArray(ContextHelpScreen.EXTRA_TITLE);
			String[] texts = extras.getStringArray(ContextHelpScreen.EXTRA_TEXT);
			int[] drawables = extras.getIntArray(ContextHelpScreen.EXTRA_DRAWABLE_IDS);
			
			// Pages are added only when titles and texts have the same length; otherwise the pager
			// stays empty. A drawable id of 0 means that page has no image.
			if(titles.length == texts.length) {
				for(int i = 0; i < titles.length; i++) {
					adapter.addItem(titles[i], texts[i], drawables[i] == 0 ? null : this.getResources().getDrawable(drawables[i]));
				}
			}
		}

		viewPager.setAdapter(adapter);
	}

	public void close(View view) {
		finish();
	}

	@Override
	protected int createRootLayout() {
		return R.layout.activity_help_overlay;
	}

}
