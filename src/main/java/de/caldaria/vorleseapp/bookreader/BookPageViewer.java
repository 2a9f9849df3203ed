/*
 * Sets up and drives page turning in the book reader: it parses the book from the activity's JSON,
 * sizes the pager container from the background image ratio, feeds a ViewPager through
 * BookPageViewerAdapter and wires the previous and next buttons. A page turn runs in two phases:
 * onPageSelected marks the transition as SCROLLING, hands the new page to TextReader and reports
 * it to the activity; when the scroll settles to idle the text reader is told the change ended,
 * button visibility is updated, flagged animations of the old page stop and auto-start animations
 * of the new page begin. The buttons do nothing while a transition is still running.
 */
package de.caldaria.vorleseapp.bookreader;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import de.caldaria.vorleseapp.R;
import de.caldaria.vorleseapp.bookreader.animation.AnimationView;
import de.caldaria.vorleseapp.model.Buch;
import de.caldaria.vorleseapp.model.Seite;
import de.caldaria.vorleseapp.util.ActivityUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Manager for book pages. Mainly responsible for book page transitions. Dependency of BookReaderActivity
 */
public class BookPageViewer {

	/**
	 * SCROLLING lasts from page selection until the pager reports idle; the page buttons act only
	 * in IDLE.
	 */
	public enum AnimationState {IDLE, SCROLLING}

	/**
	 * Width to height ratio of the background images, we need a float here
	 */
	public static final float BACKGROUND_IMAGE_WIDTH_TO_HEIGHT_RATIO = 2.333f;

	private final TextReader textReader;
	private ViewPager viewPager;
	private ImageButton buttonNextPage;
	private ImageButton buttonPreviousPage;
	private ArrayList<String> images = new ArrayList<>();
	private Buch buch;
	private BookPageViewerAdapter bookPageViewerAdapter;
	private final BookReaderActivity bookReaderActivity;
	private BookPageViewer.AnimationState animationState = BookPageViewer.AnimationState.IDLE;

	public BookPageViewer(BookReaderActivity bookReaderActivity) {
		this.bookReaderActivity = bookReaderActivity;
		// Runs first because it needs only the activity's layout and display metrics, not the
		// book.
		initViewPagerContainerWidth();
		this.buch = bookReaderActivity.parseBookInfo(bookReaderActivity.getBookInfoJson());
		textReader = new TextReader(bookReaderActivity);
		// The text reader starts on the first page, so the book needs at least one page or get(0)
		// throws.
		textReader.setSeite(buch.getSeiten().get(0));
		bookPageViewerAdapter = new BookPageViewerAdapter(bookReaderActivity.getSupportFragmentManager(), buch);

		viewPager = bookReaderActivity.findViewById(R.id.viewPager);
		viewPager.setDrawingCacheEnabled(true);
		// The custom scroller is installed before the adapter is set, so page transitions use it
		// from the start.
		initScroller(viewPager);
		viewPager.setAdapter(bookPageViewerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Kept in the listener so the page being left is still known when the scroll settles,
			// after onPageSelected has already moved currentPosition on.
			private int currentPosition = 0;
			private int oldPosition = 0;

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				/**
				 * This method will be invoked when the current page is scrolled,
				 * either as part of a programmatically initiated smooth scroll or a user initiated touch scroll.
				 parameters are self-explanatory
				 */
			}

			@Override
			public void onPageSelected(int position) {
				/**
				 * This method will be invoked when a new page becomes selected.
				 */
				oldPosition = currentPosition;
				currentPosition = position;
				animationState = AnimationState.SCROLLING;
				// Text reading switches to the new page as soon as it is selected, before the
				// slide has finished.
				textReader.onPageChangeStart(buch.getSeiten().get(currentPosition));
				bookReaderActivity.setCurrentPage(currentPosition);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				/**
				 * Called when the scroll state changes.
				 Useful for discovering when the user begins dragging, when the pager is automatically settling to the current page, or when it is fully stopped/idle.
				 * state can be one of SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING, SCROLL_STATE_IDLE.
				 */
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// Only the idle state ends a transition; dragging and settling are ignored.
					// Animations of the old page are stopped before those of the new page start.
					animationState = AnimationState.IDLE;
					textReader.onPageChangeEnd();
					setButtonsVisibility(currentPosition, buch.getSeiten().size());
					stopPlaybackOnPageChangeEnd(oldPosition);

					autoStartPlayback(viewPager.getCurrentItem());
				}
			}
		});

		initButtons();
		// Page 0 is shown first, so the previous button starts hidden.
		setButtonsVisibility(0, buch.getSeiten().size());
	}

	public Buch getBuch() {
		return buch;
	}

	public int getNumberOfPages() {
		return buch.getSeiten().size();
	}

	public ViewPagerFragment getViewPagerFragment(int position) {
		return bookPageViewerAdapter.getViewPagerFragment(position);
	}

	/**
	 * Pages whose fragment the adapter does not hold, or whose fragment has no animation list, are
	 * skipped.
	 */
	public void stopAnimations(int page) {
		ViewPagerFragment viewPagerFragment = getViewPagerFragment(page);

		if (viewPagerFragment == null) {
			return;
		}

		List<AnimationView> animationViews = viewPagerFragment.getAnimationViews();

		if (animationViews == null) {
			return;
		}

		for (AnimationView animationView : animationViews) {
			animationView.stop();
		}
	}

	public void stopPlayback() {
		// Stops text reading and then the animations on every page, not only the visible one.
		textReader.readOutStop();
		for (int i = 0; i < getNumberOfPages(); i++) {
			stopAnimations(i);
		}
	}

	/**
	 * Lets each still-held page fragment free its resources; pages without a fragment are skipped.
	 */
	public void recycle() {
		for (int page = 0; page < getNumberOfPages(); page++) {
			ViewPagerFragment viewPagerFragment = getViewPagerFragment(page);

			if (viewPagerFragment != null) {
				viewPagerFragment.recycle();
			}
		}
	}

	/**
	 * Unlike stopAnimations, only animations marked stop-on-page-change-end are stopped, so the
	 * others keep running after the page is left.
	 */
	public void stopPlaybackOnPageChangeEnd(int page) {
		ViewPagerFragment viewPagerFragment = getViewPagerFragment(page);

		if (viewPagerFragment == null) {
			return;
		}

		List<AnimationView> animationViews = viewPagerFragment.getAnimationViews();
		Log.d(getClass().getName(), "stopPlaybackOnPageChangeEnd(): page " + page);

		if (animationViews == null) {
			return;
		}

		for (AnimationView animationView : animationViews) {
			if (animationView.isStopOnPageChangeEnd()) {
				animationView.stop();
			}
		}

	}

	/**
	 * Only animations marked auto-start are started; the rest stay as they are.
	 */
	public void autoStartPlayback(int page) {
		ViewPagerFragment viewPagerFragment = getViewPagerFragment(page);

		if (viewPagerFragment == null) {
			return;
		}

		List<AnimationView> animationViews = viewPagerFragment.getAnimationViews();

		Log.d(getClass().getName(), "autoStartPlayback(): page " + page);

		if (animationViews == null) {
			return;
		}

		for (AnimationView animationView : animationViews) {
			if (animationView.isAutoStart()) {
				animationView.start();
			}
		}

	}

	/**
	 * With 5 pages: on page 0 only next shows, on page 4 only previous, in between both; a
	 * one-page book hides both.
	 */
	private void setButtonsVisibility(int currentItem, int itemCount) {
		buttonPreviousPage.setVisibility(currentItem <= 0 ? View.INVISIBLE : View.VISIBLE);
		buttonNextPage.setVisibility(currentItem >= itemCount - 1 ? View.INVISIBLE : View.VISIBLE);
	}

	private void initViewPagerContainerWidth() {
		DisplayMetrics realDisplayMetrics = getActivityUtil().getRealDisplayMetrics();
		int actualDisplayHeight = realDisplayMetrics.heightPixels;

		/**
		 * View width is calculated from the real display height and the background image ratio
		 */
		int viewPagerWidth = (int) Math.floor(actualDisplayHeight * BACKGROUND_IMAGE_WIDTH_TO_HEIGHT_RATIO);
		ConstraintLayout viewPagerContainer = bookReaderActivity.findViewById(R.id.viewPagerContainer);
		ViewGroup.LayoutParams layoutParams = viewPagerContainer.getLayoutParams();
		// The width is written into the container's existing layout params object.
		layoutParams.width = viewPagerWidth;
	}

	/**
	 * Create a Fragment for each image and add it to that list
	 *
	 * @return list of ViewPagerFragments
	 */
	private List<Fragment> createImageFragments(Buch buch) {
		for (Seite page : buch.getSeiten()) {
			images.add(page.getHintergrundbild());
		}

		List<Fragment> imageFragments = new ArrayList<Fragment>();

		// Pairs each page's background image with that page's animations by index.
		for (int i = 0; i < images.size(); i++) {
			imageFragments.add(
					ViewPagerFragment.createNewInstance(
							images.get(i),
							buch.getSeiten().get(i).getAnimationen()));
		}

		return imageFragments;
	}

	/**
	 * Initialize previous/next page buttons
	 */
	private void initButtons() {
		buttonPreviousPage = bookReaderActivity.findViewById(R.id.button_vorherige_seite);
		buttonPreviousPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int newPage = viewPager.getCurrentItem() - 1;
				// Taps are dropped while a transition runs, so quick repeated taps cannot queue up
				// several page jumps.
				if (newPage >= 0 && animationState == AnimationState.IDLE) {
					viewPager.setCurrentItem(newPage);
				}
			}
		});

		buttonNextPage = bookReaderActivity.findViewById(R.id.button_naechste_seite);
		buttonNextPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int newPage = viewPager.getCurrentItem() + 1;
				// The upper bound is the adapter's count, which is the number of pages.
				if (newPage < viewPager.getAdapter().getCount() && animationState == AnimationState.IDLE) {
					viewPager.setCurrentItem(newPage);
				}
			}
		});
	}

	private ActivityUtil getActivityUtil() {
		return bookReaderActivity.getActivityUtil();
	}

	/**
	 * Replace the default ViewPager scroller with a CustomScroller
	 *
	 * @param viewPager to set the scroller for
	 */
	private void initScroller(ViewPager viewPager) {
		try {
			// ViewPager offers no setter for its scroller, so the private mScroller field is
			// replaced by reflection; if that fails the error is logged and the default scroller
			// stays.
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(viewPager, new CustomScroller(viewPager.getContext(), 2000));
		} catch (NoSuchFieldException e) {
			Log.e(getClass().getName(), "initScroller()", e);
		} catch (IllegalArgumentException e) {
			Log.e(getClass().getName(), "initScroller()", e);
		} catch (IllegalAccessException e) {
			Log.e(getClass().getName(), "initScroller()", e);
		}
	}
}
