/*
 * Shows a paged onboarding walkthrough: a ViewPager of images, with a title, a description and a
 * next/finish button that change as pages are selected. The companion's create and createArguments
 * build the argument bundle, which picks the toolbar variant (FAQ header or plain), button
 * visibility, screen title, menu button behaviour and whether the pager is filled in onViewCreated
 * or later in initializeVisibleView. onCreateView inflates the binding and toolbar, onViewCreated
 * makes sure tour labels exist and loads the view model's items, and only then is the pager wired.
 * Page text is read from viewModel.items by position, so the items must be loaded before the
 * adapter is attached.
 */
package nl.elviza.mmt.tours.details.onboarding

import android.app.PendingIntent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import kotlin.LazyThreadSafetyMode
import nl.elviza.core.analytics.RijksAnalyticsFaqEntryPoint
import nl.elviza.core.analytics.logFaqOpen
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.services.json.ApplicationFeature
import nl.elviza.core.services.json.getFaqLanguage
import nl.elviza.core.services.json.getTourApiLanguage
import nl.elviza.coreui.extensions.dip
import nl.elviza.mmt.MenuButtonBehaviour
import nl.elviza.mmt.NavigationMenuActivity
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksFragment
import nl.elviza.mmt.databinding.FragmentHelpToolbarBinding
import nl.elviza.mmt.databinding.FragmentOnboardingBinding
import nl.elviza.mmt.databinding.FragmentTourToolbarBinding
import nl.elviza.mmt.extensions.isAtLastItem
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.extensions.setVisibleNotInvisible
import nl.elviza.mmt.injector
import nl.elviza.mmt.tours.browser.LanguageActivity
import nl.elviza.mmt.ui.web.ChromeTabIntentFactory
import nl.elviza.mmt.ui.web.UrlBuilder

/**
 * Members used below but not declared here, such as rijksService, tourLabelsProvider,
 * persistentService and rijksAnal, come from the delegated module interfaces or from
 * RijksFragment.
 */
class OnBoardingFragment : RijksFragment(),
    AppModule by injector,
    ServicesModule by injector,
    MediaCacheURLModule by injector,
    TourSearchModule by injector,
    UserRouteModule by injector,
    ForYouModule by injector,
    RouteEditorModule by injector,
    TourProgressModule by injector,
    MapsModule by injector {

    /**
     * Assigned in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentOnboardingBinding
    /**
     * The custom factory gives the view model an items factory built from the preferred locale's
     * tour language and onBoardingType. The provider is scoped to this fragment, so the same
     * instance returns while the fragment's ViewModelStore lives. NONE skips locking, so the first
     * access must come from a single thread.
     */
    private val viewModel: OnBoardingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                OnBoardingViewModel(OnBoardingsItemsFactory(rijksService.preferredLocale.getTourApiLanguage(), false), onBoardingType) as T
        }).get(OnBoardingViewModel::class.java)
    }
    /**
     * The context check only guards against building the adapter while detached; the context value
     * itself is not used.
     */
    private val adapter: OnBoardingAdapter by lazy(LazyThreadSafetyMode.NONE) {
        (context ?: throw IllegalStateException("OnBoardingAdapter requested on unattached Fragment."))
        OnBoardingAdapter(layoutInflater)
    }
    /**
     * Stops a second tap on the finish button from calling onBackPressed twice.
     */
    private var didFinishOnboarding = false
    /**
     * Falls back to ToursOnboarding when there are no arguments or the stored value is not an
     * OnBoardingType.
     */
    private val onBoardingType: OnBoardingType by lazy {
        arguments?.getSerializable(PARAM_ONBOARDING_TYPE) as? OnBoardingType
            ?: OnBoardingType.ToursOnboarding
    }
    /**
     * First read in onPageSelected, after onViewCreated has filled the provider.
     */
    private val tourLabels by lazy { tourLabelsProvider.requireTourLabels() }
    /**
     * getInt returns 0 for a missing key, so MENU.key is used only when arguments is null, not
     * when the key is absent.
     */
    private val menuButtonBehaviour: MenuButtonBehaviour by lazy {
        MenuButtonBehaviour.fromKey(
            arguments?.getInt(PARAM_MENU_BUTTON_BEHAVIOUR) ?: MenuButtonBehaviour.MENU.key
        )
    }
    /**
     * Same rule for these flags: a bundle without the key gives false, and the true default
     * applies only when arguments is null.
     */
    private val showFinishButton: Boolean by lazy { arguments?.getBoolean(PARAM_SHOW_FINISH_BUTTON) ?: true }
    private val showNextButtons: Boolean by lazy { arguments?.getBoolean(PARAM_SHOW_NEXT_BUTTONS) ?: true }
    private val showFaqHeader: Boolean by lazy { arguments?.getBoolean(PARAM_SHOW_FAQ_HEADER) ?: true }
    private val screenTitle: String? by lazy { arguments?.getString(PARAM_SCREEN_TITLE) }
    private val loadAdapterOnCreate: Boolean by lazy { arguments?.getBoolean(PARAM_LOAD_ADAPTER_ON_CREATE) ?: true }
    /**
     * Set in initToolbar and passed to NavigationMenuActivity.start when the menu opens.
     */
    private lateinit var toolbarMenuButtonView: View

    override val layout: Int get() = R.layout.fragment_onboarding

    /**
     * initToolbar runs here because it needs the freshly inflated binding and must finish before
     * the root is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOnboardingBinding.inflate(inflater, container, false)

        initToolbar()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads labels from persistent storage when the in-memory map is empty, so
        // requireTourLabels below and the tourLabels property have data.
        if (tourLabelsProvider.tourLabels.isEmpty()) {
            tourLabelsProvider.setTourLabelsMap(persistentService.tourLabels)
        }

        viewModel.loadItems(tourLabelsProvider.requireTourLabels())
        // When loadAdapterOnCreate is false, pager setup waits for initializeVisibleView instead.
        if (loadAdapterOnCreate) initViewPagerOnce()
    }

    override fun initializeVisibleView() {
        super.initializeVisibleView()
        // Covers the deferred case, which is the mirror of the check in onViewCreated.
        if (!loadAdapterOnCreate) initViewPagerOnce()
    }

    /**
     * The adapter gets only the drawables; titles and bodies are read later from viewModel.items
     * at the same index, so both lists must keep the same order and length.
     */
    private fun initViewPagerOnce() {
        val adapterItems = viewModel.items

        adapter.items = adapterItems.map { it.drawable }

        // Only page selection is handled; scroll callbacks are left empty.
        binding.onboardingBrowserPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                this@OnBoardingFragment.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        binding.onboardingNextButton.setOnClickListener { onNextButtonClicked() }
        binding.onboardingBrowserPager.adapter = adapter
        // Keeps one page on each side of the visible one attached.
        binding.onboardingBrowserPager.offscreenPageLimit = 1
        // ViewPager does not report the page shown at start as selected, so text and button are
        // set here for the current item.
        onPageSelected(binding.onboardingBrowserPager.currentItem)
    }

    /**
     * The FAQ variant gives the pager 60dp of top padding and none at the bottom, and the plain
     * variant gives 0dp top and 48dp bottom. The layout resource must be set before the stub is
     * inflated.
     */
    private fun initToolbar() {
        val toolbarLayout = if (showFaqHeader) R.layout.fragment_help_toolbar else R.layout.fragment_tour_toolbar
        binding.fragmentToolbar.setLayoutResource(toolbarLayout)
        if (showFaqHeader) {
            binding.onboardingBrowserPager.setPadding(
                binding.onboardingBrowserPager.paddingLeft, dip(60),
                binding.onboardingBrowserPager.paddingRight, dip(0)
            )
            // A ViewStub can only be inflated once, so initToolbar must run once per view.
            binding.fragmentToolbar.inflate().run {
                FragmentHelpToolbarBinding.bind(this).apply {
                    root.enableTouch()
                    root.updateLayoutParams {
                        // Fixed 146dp header height for the FAQ toolbar.
                        height = dip(146)
                    }
                    toolbarMenuButtonView = tourToolbarMenuButtonIv
                    // Only MENU forces the button visible; for other behaviours the icon and click
                    // handler are still set, but visibility stays as the layout defines it.
                    if (menuButtonBehaviour == MenuButtonBehaviour.MENU) {
                        tourToolbarMenuButtonIv.setVisible(true)
                    }
                    tourToolbarMenuButtonIv.setImageResource(menuButtonBehaviour.getDrawableResBlack())
                    tourToolbarMenuButtonIv.setOnClickListener { onMenuButtonClicked() }
                    tourToolbarTitle.setText(screenTitle)
                    tourToolbarTitle.setTextColor(ContextCompat.getColor(binding.root.context, R.color.text_on_dark))
                    // Builds a custom-tab pending intent for the FAQ in the preferred locale's FAQ
                    // language, logs the open with the HELP entry point, then hands the intent to
                    // startApplicationFeature.
                    faqClickableArea.setOnClickListener {
                        val currentLanguage = rijksService.preferredLocale.getFaqLanguage()
                        val pendingIntent =
                            ChromeTabIntentFactory().createPendingIntent(requireActivity(), UrlBuilder().buildFaqWebURI(currentLanguage))
                        rijksAnal.logFaqOpen(RijksAnalyticsFaqEntryPoint.HELP)
                        startApplicationFeature(ApplicationFeature.Faq, pendingIntent)
                    }
                }
            }
        } else {
            binding.onboardingBrowserPager.setPadding(
                binding.onboardingBrowserPager.paddingLeft, dip(0),
                binding.onboardingBrowserPager.paddingRight, dip(48)
            )
            binding.fragmentToolbar.inflate().run {
                FragmentTourToolbarBinding.bind(this).apply {
                    root.enableTouch()
                    toolbarMenuButtonView = tourToolbarMenuButtonIv
                    if (menuButtonBehaviour == MenuButtonBehaviour.MENU) {
                        tourToolbarMenuButtonIv.setVisible(true)
                    }
                    tourToolbarMenuButtonIv.setImageResource(menuButtonBehaviour.getDrawableResBlack())
                    tourToolbarMenuButtonIv.setOnClickListener { onMenuButtonClicked() }
                    tourToolbarTitle.setText(screenTitle)
                    tourToolbarTitle.setTextColor(ContextCompat.getColor(binding.root.context, R.color.text_on_dark))
                }
            }
        }
    }

    /**
     * Throws if position is outside viewModel.items, which happens if the adapter and item lists
     * differ in size.
     */
    private fun onPageSelected(position: Int) {
        val adapterItem = viewModel.items[position]

        binding.onboardingTitle.setText(adapterItem.title)
        binding.onboardingDescription.setText(adapterItem.body)

        // On the last page, showNextButtons chooses which visibility helper applies
        // showFinishButton. The label is changed only when a finish button is wanted.
        if (binding.onboardingBrowserPager.isAtLastItem()) {
            if (showNextButtons)
                binding.onboardingNextButton.setVisibleNotInvisible(showFinishButton)
            else
                binding.onboardingNextButton.setVisible(showFinishButton)
            if (showFinishButton)
                // Labels are indexed by enum ordinal; a missing entry falls back to the English
                // literal.
                binding.onboardingNextButton.text = tourLabels[TourLabels.ONBOARD_BUTTON_FINISH_LABEL.ordinal] ?: "Finish"
        } else {
            binding.onboardingNextButton.setVisible(showNextButtons)
            binding.onboardingNextButton.text = tourLabels[TourLabels.ONBOARD_BUTTON_NEXT_LABEL.ordinal] ?: "Next"
        }
    }

    /**
     * Hands the feature and pending intent to LanguageActivity together with the preferred locale,
     * which decides from the current language what to show.
     */
    private fun startApplicationFeature(feature: ApplicationFeature, pendingIntent: PendingIntent) {
        LanguageActivity.showIfCurrentLanguageIsNotSupported(
            requireActivity(),
            rijksService.preferredLocale,
            feature,
            pendingIntent
        )
    }

    /**
     * Any behaviour other than MENU acts as a back press.
     */
    private fun onMenuButtonClicked() {
        when (menuButtonBehaviour) {
            MenuButtonBehaviour.MENU -> {
                openMenu()
            }
            else -> activity?.onBackPressed()
        }
    }

    /**
     * Before the last page a tap smooth-scrolls one page on. On the last page it closes the screen
     * through onBackPressed only when a finish button is enabled, and only the first time.
     */
    private fun onNextButtonClicked() {
        if (!binding.onboardingBrowserPager.isAtLastItem()) {
            binding.onboardingBrowserPager.setCurrentItem(binding.onboardingBrowserPager.currentItem + 1, true)
        } else if (showFinishButton && !didFinishOnboarding) {
            didFinishOnboarding = true
            activity?.onBackPressed()
        }
    }

    /**
     * Does nothing when the fragment is detached and activity is null.
     */
    private fun openMenu() {
        activity?.let {
            NavigationMenuActivity.start(it, toolbarMenuButtonView, ApplicationFeature.Tours)
        }
    }

    companion object {
        /**
         * Note that showFaqHeader defaults to false here, while the fragment reads true only when
         * it has no arguments at all.
         */
        fun create(
            onBoardingType: OnBoardingType,
            menuButtonBehaviour: MenuButtonBehaviour,
            showNextButtons: Boolean = true,
            showFaqHeader: Boolean = false,
            screenTitle: String? = null,
            showFinishButton: Boolean = true,
            loadAdapterOnCreate: Boolean = true,
        ): OnBoardingFragment {
            return OnBoardingFragment().apply {
                arguments = createArguments(onBoardingType, showNextButtons, screenTitle, showFinishButton, showFaqHeader, loadAdapterOnCreate, menuButtonBehaviour)
            }
        }

        /**
         * Every key is written, so fragments built from this bundle never hit the missing-key
         * defaults. screenTitle may be null, which leaves the title empty.
         */
        fun createArguments(
            onBoardingType: OnBoardingType,
            showNextButtons: Boolean,
            screenTitle: String?,
            showFinishButton: Boolean,
            showFaqHeader: Boolean,
            loadAdapterOnCreate: Boolean,
            menuButtonBehaviour: MenuButtonBehaviour,
        ): Bundle {
            return Bundle().apply {
                putSerializable(PARAM_ONBOARDING_TYPE, onBoardingType)
                putBoolean(PARAM_SHOW_NEXT_BUTTONS, showNextButtons)
                putString(PARAM_SCREEN_TITLE, screenTitle)
                putBoolean(PARAM_SHOW_FINISH_BUTTON, showFinishButton)
                putBoolean(PARAM_SHOW_FAQ_HEADER, showFaqHeader)
                putBoolean(PARAM_LOAD_ADAPTER_ON_CREATE, loadAdapterOnCreate)
                putInt(PARAM_MENU_BUTTON_BEHAVIOUR, menuButtonBehaviour.key)
            }
        }

        /**
         * Bundle keys shared between createArguments and the lazy properties that read them.
         */
        private const val PARAM_ONBOARDING_TYPE = "PARAM_ONBOARDING_TYPE"
        private const val PARAM_SHOW_NEXT_BUTTONS = "PARAM_SHOW_NEXT_BUTTONS"
        private const val PARAM_SCREEN_TITLE = "PARAM_SCREEN_TITLE"
        private const val PARAM_SHOW_FINISH_BUTTON = "PARAM_SHOW_FINISH_BUTTON"
        private const val PARAM_SHOW_FAQ_HEADER = "PARAM_SHOW_FAQ_HEADER"
        private const val PARAM_LOAD_ADAPTER_ON_CREATE = "PARAM_LOAD_ADAPTER_ON_CREATE"
        private const val PARAM_MENU_BUTTON_BEHAVIOUR = "PARAM_MENU_BUTTON_BEHAVIOUR"
    }
}
