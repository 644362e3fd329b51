package at.sollaria.knowledgepulse.feature.common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

abstract class KFoxViewModel : ViewModel() {
    /**
     * The owner is passed in because a ViewModel holds no lifecycle owner of its own.
     */
    abstract fun init(lifecycleOwner: LifecycleOwner)

    abstract fun cleanup()

    /**
     * Handles a back pressed event
     * @return true if the event is consumed
     *         false if the event is passed onwards
     */
    abstract fun handleBackPressedState(): Boolean
}
