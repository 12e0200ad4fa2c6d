package app.backpress;

import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.NonNull;

import androidx.lifecycle.LifecycleOwner;

/**
 * This interface can be implemented by classes that have an
 * {@link OnBackPressedDispatcher}.
 *
 * <p>
 * If you implement this interface and have a reference to it in another class,
 * such as a Fragment, you can use it to access your activity's
 * {@link OnBackPressedDispatcher}.
 *
 */
public interface BackPressedOwner extends LifecycleOwner {
	/**
	 * The {@link OnBackPressedDispatcher} that can be used to register
	 * {@link OnBackPressedCallback} instances.
	 *
	 * @return The {@link OnBackPressedDispatcher} associated with this object.
	 */
	@NonNull
	OnBackPressedDispatcher getOnBackPressedDispatcher();


}
