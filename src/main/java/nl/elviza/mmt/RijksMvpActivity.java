package nl.elviza.mmt;

import nl.elviza.core.mvp.MvpActivity;

/**
 * Base for MVP activities; declares no members beyond MvpActivity.
 */
public abstract class RijksMvpActivity extends MvpActivity {

}
