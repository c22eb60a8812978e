/*
 * Hosts the app's Compose UI. It resolves the stored theme mode into light or dark, builds a
 * NavHost with library, photo detail, folders and settings destinations, and connects each
 * screen's callbacks to handler objects that wrap view models. Repositories come lazily from the
 * application container. The library and settings view models are scoped to the activity and
 * shared across destinations, while the photo detail and folders view models are created per
 * destination. onStop records when the app leaves the foreground and onStart uses that time to
 * trigger a library resync.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.example.data.preferences.AppThemeMode
import com.example.data.preferences.ThemePreferencesRepository
import com.example.data.repository.PhotoOcrRepository
import com.example.ui.components.StudioTab
import com.example.ui.navigation.FoldersHubRoute
import com.example.ui.navigation.LibraryRoute
import com.example.ui.navigation.PhotoDetailRoute
import com.example.ui.navigation.SettingsRoute
import com.example.ui.screens.FoldersHubScreen
import com.example.ui.screens.LibraryScreen
import com.example.ui.screens.PhotoDetailScreen
import com.example.ui.screens.SettingsScreen
import com.example.ui.theme.TextLensTheme
import com.example.ui.viewmodel.FoldersHubViewModel
import com.example.ui.viewmodel.LibraryViewModel
import com.example.ui.viewmodel.PhotoDetailViewModel
import com.example.ui.viewmodel.SettingsViewModel

class MainActivity : ComponentActivity() {

    /**
     * Resolved on first access rather than at construction, and then reused. If the application
     * object is not a TextLensApplication, the cast throws ClassCastException.
     */
    private val repository: PhotoOcrRepository by lazy {
        (application as TextLensApplication).container.photoOcrRepository
    }

    private val themePreferencesRepository: ThemePreferencesRepository by lazy {
        (application as TextLensApplication).container.themePreferencesRepository
    }

    /**
     * Scoped to the activity, so the factory runs only when no stored instance exists and the same
     * instance survives configuration changes. Both the library and settings destinations read its
     * state.
     */
    internal val libraryViewModel: LibraryViewModel by viewModels {
        LibraryViewModel.Factory(repository)
    }

    private val settingsViewModel: SettingsViewModel by viewModels {
        SettingsViewModel.Factory(themePreferencesRepository)
    }

    /**
     * Zero acts as "not yet stopped", which onStart uses to skip the first launch. The field is
     * not saved in the Bundle, so a recreated activity starts again at zero.
     */
    private var lastStoppedTimestampMs: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            // Both flows are collected only while the lifecycle is at least STARTED, so theme and
            // library state stop updating in the background.
            val themeMode by settingsViewModel.themeMode.collectAsStateWithLifecycle()
            val libraryUiState by libraryViewModel.uiState.collectAsStateWithLifecycle()
            val isSystemInDark = isSystemInDarkTheme()
            // For example, SYSTEM with the system in dark mode yields true, while LIGHT yields
            // false whatever the system setting is.
            val useDark = when (themeMode) {
                AppThemeMode.SYSTEM -> isSystemInDark
                AppThemeMode.LIGHT -> false
                AppThemeMode.DARK -> true
            }

            // Keyed on useDark, so window styling is reapplied only when the effective theme
            // flips, such as a user choice or a system switch while in SYSTEM mode.
            LaunchedEffect(useDark) {
                applyThemeToWindow(useDark, this@MainActivity)
            }

            TextLensTheme(darkTheme = useDark) {
                val navController = rememberNavController()

                // Shared bottom-tab navigation: keeps a single copy of each tab on the back stack
                val onTabSelected: (StudioTab) -> Unit = remember(navController) {
                    { tab ->
                        val route: Any = when (tab) {
                            StudioTab.HOME -> LibraryRoute
                            StudioTab.FOLDERS -> FoldersHubRoute
                            StudioTab.SETTINGS -> SettingsRoute
                        }
                        // Popping back to the start destination with saveState, then restoring,
                        // lets tabs swap without growing the stack. For example, going library to
                        // folders to settings leaves library then settings on the stack, with
                        // folders' state saved for later restoration.
                        navController.navigate(route) {
                            popUpTo(LibraryRoute) { saveState = true }
                            launchSingleTop = true
                            restoreState = true
                        }
                    }
                }

                // Unit never changes, so this runs once each time the composition is created,
                // including after the activity is recreated by a configuration change.
                LaunchedEffect(Unit) {
                    syncLibraryOnStart(this@MainActivity)
                }

                // LibraryRoute is both the start destination and the popUpTo target used by tab
                // navigation, so it always stays at the bottom of the stack.
                NavHost(
                    navController = navController,
                    startDestination = LibraryRoute
                ) {
                    // libraryUiState comes from the outer activity scope, so the photo click reads
                    // the search query current at tap time and passes it in the route.
                    composable<LibraryRoute> {
                        LibraryScreen(
                            uiState = libraryUiState,
                            onSearchQueryChange = LibrarySearchQueryHandler(libraryViewModel),
                            onFilterChange = LibraryFilterHandler(libraryViewModel),
                            onTabChange = onTabSelected,
                            onPhotoClick = { photo ->
                                navController.navigate(
                                    PhotoDetailRoute(
                                        photoId = photo.id,
                                        searchQuery = libraryUiState.searchQuery
                                    )
                                )
                            },
                            onTogglePin = LibraryTogglePinHandler(libraryViewModel),
                            onAddFolder = LibraryAddWatchedFolderHandler(libraryViewModel),
                            onDismissSyncBanner = LibraryDismissSyncBannerHandler(libraryViewModel),
                            onSnackbarShown = LibraryClearSnackbarHandler(libraryViewModel)
                        )
                    }

                    // toRoute decodes the typed arguments, and the view model is scoped to this
                    // back stack entry. The factory's photoId therefore applies only when the
                    // entry first creates it, and opening another photo pushes a new entry with
                    // its own view model.
                    composable<PhotoDetailRoute> { backStackEntry ->
                        val route = backStackEntry.toRoute<PhotoDetailRoute>()
                        val viewModel: PhotoDetailViewModel = viewModel(
                            factory = PhotoDetailViewModel.Factory(
                                photoId = route.photoId,
                                repository = repository
                            )
                        )
                        val detailUiState by viewModel.uiState.collectAsStateWithLifecycle()
                        PhotoDetailScreen(
                            uiState = detailUiState,
                            searchQuery = route.searchQuery,
                            onToggleOverlay = PhotoDetailToggleTextOverlayHandler(viewModel),
                            onBlockTapped = PhotoDetailSelectBlockHandler(viewModel),
                            onStartEditing = PhotoDetailStartEditingHandler(viewModel),
                            onCancelEditing = PhotoDetailCancelEditingHandler(viewModel),
                            onDraftTextChanged = PhotoDetailDraftTextHandler(viewModel),
                            onDraftNotesChanged = PhotoDetailDraftNotesHandler(viewModel),
                            onSaveEdits = PhotoDetailSaveEditsHandler(viewModel),
                            onTogglePinned = PhotoDetailTogglePinnedHandler(viewModel),
                            onRescanOcr = PhotoDetailRescanOcrHandler(viewModel),
                            onCopiedAll = PhotoDetailNotifyCopiedAllHandler(viewModel),
                            onOpenPhotoFailed = PhotoDetailNotifyOpenPhotoFailedHandler(viewModel),
                            onSnackbarShown = PhotoDetailClearSnackbarHandler(viewModel)
                        )
                    }

                    // This view model belongs to the folders back stack entry, not the activity,
                    // so it is separate from the activity-scoped library view model even though
                    // both use the same repository.
                    composable<FoldersHubRoute> {
                        val foldersViewModel: FoldersHubViewModel = viewModel(
                            factory = FoldersHubViewModel.Factory(repository)
                        )
                        val foldersUiState by foldersViewModel.uiState.collectAsStateWithLifecycle()
                        FoldersHubScreen(
                            uiState = foldersUiState,
                            onTabChange = onTabSelected,
                            onToggleAutoImport = FoldersHubToggleAutoImportHandler(foldersViewModel),
                            onToggleIncludeSubfolders = FoldersHubToggleIncludeSubfoldersHandler(foldersViewModel),
                            onAddFolder = FoldersHubAddWatchedFolderHandler(foldersViewModel),
                            onRemoveFolder = FoldersHubRemoveFolderHandler(foldersViewModel),
                            onRefreshFolders = FoldersHubSyncFoldersNowHandler(foldersViewModel),
                            onReindexAll = FoldersHubReindexAllPhotosHandler(foldersViewModel),
                            onSnackbarShown = FoldersHubClearSnackbarHandler(foldersViewModel)
                        )
                    }

                    // Settings has no view model of its own here. It takes the theme from the
                    // settings view model and the watched folder count from the library state.
                    composable<SettingsRoute> {
                        SettingsScreen(
                            currentTheme = themeMode,
                            watchedPathCount = libraryUiState.watchedFoldersCount,
                            onThemeSelected = SettingsSetThemeModeHandler(settingsViewModel),
                            onTabSelected = onTabSelected
                        )
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val now = System.currentTimeMillis()
        // Resync the library only after the app has been in the background long enough
        if (lastStoppedTimestampMs > 0L) {
            val elapsed = now - lastStoppedTimestampMs
            // For example, a stop at time t followed by a start at t+2000 does nothing, while a
            // start at t+5000 gives 5000 ≥ 3000 and triggers a resync. The wall clock is used, so
            // if the device clock moves backward, elapsed is negative and no resync happens.
            if (elapsed >= RESUME_SYNC_THRESHOLD_MS) {
                libraryViewModel.onAppResumedAfterBackground()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // A rotation or other configuration change stops and restarts the activity without the
        // user leaving, so it must not count as background time.
        if (!isChangingConfigurations) {
            lastStoppedTimestampMs = System.currentTimeMillis()
        }
    }

    companion object {
        /**
         * Minimum time in the background, in milliseconds, before onStart asks the library to
         * resync.
         */
        private const val RESUME_SYNC_THRESHOLD_MS = 3000L
    }
}
