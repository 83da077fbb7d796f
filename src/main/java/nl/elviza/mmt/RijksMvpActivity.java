/*
 * Abstract MvpActivity specialization that adds no members; B is the view binding and P the
 * presenter.
 */
package nl.elviza.mmt;

import androidx.viewbinding.ViewBinding;
import nl.elviza.core.mvp.MvpActivity;
import nl.elviza.core.mvp.Presenter;

public abstract class RijksMvpActivity<B extends ViewBinding, P extends Presenter> extends MvpActivity<B, P> {

}
