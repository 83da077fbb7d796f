/*
 * Empty abstract base activity that only inherits the lifecycle-bound Rx support of
 * RxAppCompatActivity.
 */
package nl.elviza.mmt;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public abstract class BaseRijksActivity extends RxAppCompatActivity {

}
