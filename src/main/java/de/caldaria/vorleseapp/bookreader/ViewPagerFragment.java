/*
 * One page of the pager: a background image loaded from the expansion files, with the page's
 * animation views built on top. createNewInstance passes the image name and animation list through
 * the arguments bundle, and onCreate reads them back. onCreateView inflates the layout only once,
 * starts the asynchronous image load and builds the animation views, then returns the same layout
 * on later calls. getAnimationViews returns null until the first onCreateView.
 */
package de.caldaria.vorleseapp.bookreader;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import de.caldaria.vorleseapp.R;
import de.caldaria.vorleseapp.bookreader.animation.AnimationView;
import de.caldaria.vorleseapp.bookreader.animation.AnimationViewBuilder;
import de.caldaria.vorleseapp.model.animation.Animation;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ViewPagerFragment extends Fragment {
	
	private ResourceLoader resourceLoader;
	
	private String image;
	
	private List<Animation> animations;
	
	private List<AnimationView> animationViews;
	
	private ConstraintLayout sliderViewLayout = null;
	
	private Bitmap bitmap = null;
	
	public static final String
			TAG_IMAGE = "Image",
			TAG_ANIMATION = "Animation";
	
	public static ViewPagerFragment createNewInstance(String image, List<Animation> animations) {
		final Bundle args = new Bundle();
		args.putString(TAG_IMAGE, image);
		// Drops null entries from the caller's own list before storing it, so the builder sees
		// only real animations. The list must be Serializable at runtime, or the cast throws
		// ClassCastException.
		animations.removeAll(Collections.singleton(null));
		args.putSerializable(TAG_ANIMATION, (Serializable) animations);
		
		final ViewPagerFragment viewPagerFragment = new ViewPagerFragment();
		viewPagerFragment.setArguments(args);
		// Not retained: after a configuration change the fragment is made anew, so its layout and
		// animation views never outlive the activity they were built for.
		viewPagerFragment.setRetainInstance(false);
		
		return viewPagerFragment;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reads back the values stored by createNewInstance, so the fragment must be created
		// through that method.
		image = getArguments().getString(TAG_IMAGE);
		animations = (List<Animation>) getArguments().getSerializable(TAG_ANIMATION);
		
		resourceLoader = ResourceLoader.getInstance(getActivity().getApplication());
	}
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is built only once per fragment instance. Later view creations reuse it,
		// along with its loaded image and animation views.
		if (sliderViewLayout == null) {
			sliderViewLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_book_page_viewer, container, false);
			
			final ImageView imageView = sliderViewLayout.findViewById(R.id.imageview_background);
			// Passes null as the root folder, unlike the sound paths, which use the activity's
			// resource root folder.
			final String sliderImagePath = resourceLoader.getExpansionDrawablePath(null, image);
			resourceLoader.loadImageAsync(Resource.createFromExpansionFilePath(sliderImagePath), imageView, true);
			
			initAnimations(sliderViewLayout);
		}
		return sliderViewLayout;
	}
	
	private void initAnimations(ConstraintLayout sliderViewLayout) {
		// The host activity must be a BookReaderActivity, or this cast throws ClassCastException.
		animationViews = new AnimationViewBuilder((BookReaderActivity) getActivity(), sliderViewLayout)
				.build(animations);
	}
	
	public List<AnimationView> getAnimationViews() {
		return animationViews;
	}
	
	public void recycle() {
		// Frees the bitmap's pixel memory only when a bitmap is held.
		if (bitmap != null) bitmap.recycle();
	}
}
