/*
 * Keeps a list of speaker tiles (local and remote items) inside a container view and drives it
 * from LiveData events on the shared router view model. Media, presenter and local-stream events
 * are turned into LocalItem or RemoteItem objects. positionHelper turns those into ItemAction
 * lists (ADD, REMOVE, CLEAR, FULLSCREEN), and takeItemActions applies them to the container or the
 * main video slot, republishing speakListCount after each change. Setup runs in a fixed order:
 * observeActions waits for actionNavigateToMain to emit true, then initSuccess registers the
 * remaining observers and the speak view model subscribes. Each observeForever registration is
 * removed again in onDestroyView.
 */
package com.baijiayun.liveuibase.panel

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.bjyutils.kt.getEncodePhoneNumber
import com.baijiayun.bjyutils.log.LPLogger
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.liveuibase.base.BasePadFragment
import com.baijiayun.liveuibase.speaklist.ItemPositionHelper
import com.baijiayun.liveuibase.speaklist.PlaceholderItem
import com.baijiayun.liveuibase.speaklist.SpeakItem
import com.baijiayun.liveuibase.speaklist.Switchable
import com.baijiayun.liveuibase.speaklist.SwitchableStatus
import com.baijiayun.liveuibase.speaklist.SwitchableType
import com.baijiayun.liveuibase.speaklist.item.LocalItem
import com.baijiayun.liveuibase.speaklist.item.RemoteItem
import com.baijiayun.liveuibase.utils.enableVideoPreviewBeforeClass
import com.baijiayun.liveuibase.utils.removeSwitchableFromParent
import com.baijiayun.liveuibase.viewmodel.SpeakViewModel

/**
 * Subclasses must supply speakContainer and may override the layout params, supportExtMedia,
 * forceKeepAlive and the open notify and add/remove hooks.
 */
abstract class BaseSpeakFragment : BasePadFragment() {

    val TAG: String = "LPSpeakQueueViewModel"

    /**
     * Built through a factory so the view model receives routerViewModel and is scoped to this
     * fragment; it is only used to subscribe once main navigation succeeds.
     */
    private val speakViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { SpeakViewModel(routerViewModel) })
                .get(SpeakViewModel::class.java)
    }

    /**
     * Holds the ordered speak items and computes the actions that move them. It is public so
     * subclasses can query items by identity or user number.
     */
    val positionHelper by lazy { ItemPositionHelper() }
    private val liveRoom by lazy { routerViewModel.liveRoom }

    /**
     * On kick-out, detaches every tracked item that observes lifecycle from this fragment's
     * lifecycle; the item views themselves are not removed here.
     */
    private val kickOutObserver by lazy {
        Observer<Unit> {
            if (it != null) {
                positionHelper.speakItems
                        .forEach { switchable ->
                            if (switchable is LifecycleObserver) {
                                lifecycle.removeObserver(switchable)
                            }
                        }
            }
        }
    }

    /**
     * When screen sharing ends in the background, resets the stop state of the current user's
     * tile; nothing happens if that tile is missing or is not a LocalItem.
     */
    private val screenShareEndBackstageObserver by lazy {
        Observer<Unit> {
            if (it != null) {
                val item = positionHelper.getSpeakItemByIdentity(liveRoom.currentUser.userId)
                if (item != null && item is LocalItem) {
                    item.resetOnStopState()
                }
            }
        }
    }

    /**
     * Only a true value starts setup; false or null are ignored.
     */
    private val navigateToMainObserver by lazy {
        Observer<Boolean> {
            if (it == true) {
                initSuccess()
                speakViewModel.subscribe()
            }
        }
    }

    /**
     * Both forward to open methods so subclasses can change how remote media and presenter changes
     * are handled.
     */
    private val remotePlayableObserver by lazy { Observer<IMediaModel> { notifyRemotePlayableChange(it) } }
    private val presenterChangeObserver by lazy { Observer<Pair<String, IMediaModel>> { notifyPresenterChange(it) } }

    private val classEndObserver by lazy { Observer<Unit> { showClassEnd() } }

    /**
     * Reads speakContainer once on first access, so a later change to that property is not seen
     * here.
     */
    private val container by lazy { speakContainer }

    abstract val speakContainer: ViewGroup
    /**
     * When this returns false, a teacher's external-device media is shown as an ordinary remote
     * tile instead of going through handleExtMedia.
     */
    open fun supportExtMedia() = true    //是否单独处理外接设备的媒体

    /**
     * Puts an item back into the speak list, for example after it leaves full screen. It is first
     * detached from its current parent and then inserted at the position positionHelper gives
     * back. A local item returns only while the recorder has video attached. A remote item returns
     * only if it has audio, video or keep-alive. Any other item type is always re-added, and an
     * item that is skipped stays detached.
     */
    private val switch2SpeakObserver by lazy {
        Observer<Switchable?> {
            if (it != null && context != null) {
                LPLogger.d(TAG, "switch2SpeakObserver:" + it.identity + ",type:" + it.switchableType)
                it.removeSwitchableFromParent()
                val switchBackPos = positionHelper.getItemSwitchBackPosition(it)
                when (it) {
                    is LocalItem -> {
                        if (routerViewModel.liveRoom.recorder.isVideoAttached) {
                            addSwitchable(it, switchBackPos)
                        }
                    }
                    is RemoteItem -> {
                        if (it.hasAudio() || it.hasVideo() || it.isKeepAlive()) {
                            addSwitchable(it, switchBackPos)
                        }
                    }
                    else -> addSwitchable(it, switchBackPos)
                }
            }
        }
    }

    /**
     * Shows a teacher's external-camera media in place of the PPT. If the stored owner is a
     * different user, the old item is detached and a new MaxScreen RemoteItem is created and
     * stored with that user's id. The non-null assertion needs the live room to be initialized.
     * With updateMedia false, as on the audio-only path, the item's model is left unchanged and
     * not refreshed.
     */
    private fun handleExtMedia(model: IMediaModel, updateMedia: Boolean = true) {
        val extCameraData = routerViewModel.ppt
        // The whole if-expression is cast to RemoteItem, so the item stored in extCameraData must
        // be a RemoteItem.
        val item = if (model.user.userId == routerViewModel.extCameraData.value?.first) {
            routerViewModel.extCameraData.value?.second
        } else {
            routerViewModel.extCameraData.value?.second?.removeSwitchableFromParent()
            createRemotePlayableItem(model)!!.apply {
                switchableStatus = SwitchableStatus.MaxScreen
                routerViewModel.extCameraData.value = model.user.userId to this
            }
        } as RemoteItem
        // Video on: unless the PPT is already closed by the external camera, clears the
        // user-closed flag, marks the PPT as closing, syncs the PPT with the item and closes it.
        if (model.isVideoOn) {
            //在视频模式下的特殊处理
            if (!extCameraData.closeByExtCamera) {
                item.videoCloseByUser = false
                extCameraData.isClosingByExtCamera = true
                item.syncPPTExtCamera(extCameraData)
                extCameraData.closePPTbyExtCamera()
            }

        } else {
            // Video off: the PPT close call is made only when not already closed by the camera;
            // both flags are then reset, the PPT syncs back from the item, and the item is
            // detached.
            if (!extCameraData.closeByExtCamera) {
                extCameraData.closePPTbyExtCamera()
            }
            extCameraData.isClosingByExtCamera = false
            extCameraData.closeByExtCamera = false
            extCameraData.syncPPTExtCamera(item)
            item.removeSwitchableFromParent()
        }
        if (updateMedia) {
            item.mediaModel = model
            item.refreshPlayable()
        }
    }


    /**
     * Performs the same teardown as the video-off branch of handleExtMedia and also stops the item
     * streaming. It runs only when an external-camera item is stored, and the stored pair itself
     * is left in extCameraData.
     */
    private fun closeExtMedia() {
        val extCameraData = routerViewModel.ppt
        (routerViewModel.extCameraData.value?.second)?.let {
            if (!extCameraData.closeByExtCamera) {
                extCameraData.closePPTbyExtCamera()
            }
            extCameraData.isClosingByExtCamera = false
            extCameraData.closeByExtCamera = false
            extCameraData.syncPPTExtCamera(it)
            it.removeSwitchableFromParent()
            if (it is RemoteItem) it.stopStreaming()
        }
    }

    /**
     * For teachers and assistants, a true broadcast saves the current video/audio attach state and
     * then turns the local stream off. When the broadcast ends, or for other roles, the saved
     * state is restored once and cleared. Example: a teacher with video on and audio off saves
     * (true, false) and is set to (false, false); the next false value calls
     * notifyLocalPlayableChange(true, false).
     */
    private val broadcastStatusObserver by lazy {
        Observer<Boolean?> {
            if (it == true) {
                if (routerViewModel.liveRoom.isTeacherOrAssistant) {
                    beforeAVStatus = Pair(routerViewModel.liveRoom.recorder.isVideoAttached, routerViewModel.liveRoom.recorder.isAudioAttached)
                    notifyLocalPlayableChange(false, false)
                } else if (beforeAVStatus != null) {
                    beforeAVStatus?.let { pair -> notifyLocalPlayableChange(pair.first, pair.second) }
                    beforeAVStatus = null
                }
            } else if (beforeAVStatus != null) {
                beforeAVStatus?.let { pair -> notifyLocalPlayableChange(pair.first, pair.second) }
                beforeAVStatus = null
            }
        }
    }

    /**
     * 获取用户信息
     */
    open fun getUser(userNumber: String): IUserModel? {
        // The current user is matched first, so looking up oneself does not depend on the online
        // user list; returns null when the number is not found.
        val userList = if (liveRoom.currentUser.number == userNumber) {
            liveRoom.currentUser
        } else liveRoom.onlineUserVM.getUserByNumber(userNumber)
        return userList
    }

    /**
     * Starts the count at zero before any tile exists.
     */
    override fun init(view: View) {
        routerViewModel.speakListCount.value = 0
    }

    /**
     * A null value means there is no pre-broadcast state to restore.
     */
    private var beforeAVStatus: Pair<Boolean, Boolean>? = null
    /**
     * Observers registered with observe(this) follow the fragment's own lifecycle, not its view's,
     * while the observeForever ones are removed by hand in onDestroyView.
     */
    open fun initSuccess() {
        positionHelper.setRouterListener(routerViewModel)
        routerViewModel.notifyRemotePlayableChanged.observeForever(remotePlayableObserver)
        routerViewModel.notifyPresenterChange.observeForever(presenterChangeObserver)
        // true attaches, false detaches, and null is ignored; the audio-and-video observer below
        // works the same way.
        routerViewModel.actionAttachLocalVideo.observe(this, Observer {
            if (it != null) {
                if (it) {
                    attachLocalVideo()
                } else {
                    detachLocalVideo()
                }
            }
        })
        routerViewModel.actionAttachLocalAVideo.observe(this, Observer {
            if (it != null) {
                if (it) {
                    attachLocalAVideo()
                } else {
                    detachLocalAVideo()
                }
            }
        })
        routerViewModel.notifyLocalPlayableChanged.observe(this, Observer {
            if (it != null) {
                notifyLocalPlayableChange(it.first, it.second)
            }
        })
        // Passing null for audio makes notifyLocalPlayableChange keep the recorder's current audio
        // state.
        routerViewModel.notifyLocalVideoChanged.observe(this, Observer {
            if (it != null) notifyLocalPlayableChange(it, null)
        })
        routerViewModel.actionAttachLocalAudio.observe(this, Observer {
            if (it != null) {
                attachLocalAudio()
            }
        })

        routerViewModel.switch2SpeakList.observeForever(switch2SpeakObserver)
        // The count is recounted from the container only when the item going full screen is not a
        // SpeakItem.
        routerViewModel.switch2MaxScreen.observe(this, Observer {
            if (it != null) {
                if (it.switchableType != SwitchableType.SpeakItem) {
                    routerViewModel.speakListCount.value = container.childCount
                }
            }
        })

        routerViewModel.notifyCloseRemoteVideo.observe(this, Observer {
            if (it != null) closeRemoteVideo(it)
        })

        // Cached award records update the count on every matching tile and then stop. For a live
        // award: a recipient of "-1" is ignored. If others' awards are hidden, only awards to the
        // current user go on. If the recipient has no tile, teachers and assistants ignore unknown
        // users, users in another group are ignored while group-only publishing is on, and
        // otherwise the encoded name is posted. The name falls back to the record's name and then
        // to an empty string. If the recipient has a tile, the same group check applies, the
        // tile's count is set (0 with no record entry), and the name is posted.
        routerViewModel.notifyAward.observe(this, Observer {
            if (it != null) {
                if (it.isFromCache && it.value.recordAward != null) {
                    it.value.recordAward.forEach { (user, awardUserInfo) ->
                        positionHelper.getPlayableItemByUserNumber(user)?.notifyAwardChange(awardUserInfo.count)
                    }
                    return@Observer
                }
                if (it.value.to == "-1") {
                    return@Observer
                }
                if (!routerViewModel.liveRoom.partnerConfig.enableShowOthersAward && it.value.to != routerViewModel.liveRoom.currentUser.number) {
                    return@Observer
                }
                val playable = positionHelper.getPlayableItemByUserNumber(it.value.to)
                val awardUserInfo = it.value.recordAward?.let { recordAward -> recordAward[it.value.to] }
                if (playable == null) {
                    val user = getUser(it.value.to)
                    if (user == null && routerViewModel.liveRoom.isTeacherOrAssistant)
                        return@Observer
                    if (user?.group != routerViewModel.liveRoom.currentUser.group) {
                        if (routerViewModel.liveRoom.onlineUserVM.enableMyGroupUsersPublish())
                            return@Observer
                    }
                    routerViewModel.action2Award.value = getEncodePhoneNumber(user?.name
                            ?: awardUserInfo?.name
                            ?: "") to it
                } else {
                    val userModel = playable.user
                    if (userModel?.group != routerViewModel.liveRoom.currentUser.group) {
                        if (routerViewModel.liveRoom.onlineUserVM.enableMyGroupUsersPublish())
                            return@Observer
                    }
                    playable.notifyAwardChange(awardUserInfo?.count ?: 0)
                    routerViewModel.action2Award.value = getEncodePhoneNumber(playable.user.name) to it
                }

            }
        })

        // Only when mix mode is on, renames the item registered under identity "-1"; a null name
        // leaves it unchanged.
        routerViewModel.notifyMixModePresenterChange.observe(this, Observer {
            if (it != null) {
                if (!routerViewModel.liveRoom.speakQueueVM.isMixModeOn) return@Observer
                val remoteItem = positionHelper.getSpeakItemByIdentity("-1")
                if (remoteItem is RemoteItem) {
                    it.name?.let { name -> remoteItem.refreshUserName(name, it.type) }
                }
            }
        })
        routerViewModel.classEnd.observeForever(classEndObserver)
        routerViewModel.kickOut.observeForever(kickOutObserver)
        routerViewModel.screenShareEndBackstage.observeForever(screenShareEndBackstageObserver)
        routerViewModel.broadcastStatus.observeForever(broadcastStatusObserver)
    }

    /**
     * Entry point of the setup order: nothing else is observed until actionNavigateToMain emits
     * true.
     */
    override fun observeActions() {
        super.observeActions()
        routerViewModel.actionNavigateToMain.observeForever(navigateToMainObserver)
    }

    /**
     * 仅播放音频的媒体 id
     */
    private var audioMediaId = ""
    /**
     * Handles one remote media update. Updates are ignored when the model is null, or when it is a
     * warming-up video and pre-class preview is enabled. Non-mixed streams may take the audio-only
     * path or the external-camera path. Everything else finds or creates the user's tile, updates
     * it and repositions it.
     */
    open fun notifyRemotePlayableChange(it: IMediaModel?) {
        it?.let {
            var identity = it.user.userId
            //预热中且开启课前视频预览时不处理
            if (it.isWarmingUpVideo && enableVideoPreviewBeforeClass(routerViewModel)) {
                return
            }
            // Mixed streams skip the external-device and audio-only handling and keep the plain
            // user id as identity.
            if (!it.isMixedStream) {
                val isExtCameraSource = it.mediaSourceType == LPConstants.MediaSourceType.ExtCamera ||
                        it.mediaSourceType == LPConstants.MediaSourceType.ExtScreenShare ||
                        it.mediaSourceType == LPConstants.MediaSourceType.ExtMedia
                if (isExtCameraSource) {
                    // Gives a user's external devices a separate tile identity; for example, user
                    // id 42 with an external camera becomes "42_1".
                    identity = it.user.userId + "_1"
                }
                //双摄像头模板下老师的外接设备媒体走外接摄像头逻辑
                val extCameraForTeacher = supportExtMedia() && routerViewModel.liveRoom.templateType == LPConstants.TemplateType.DOUBLE_CAMERA && !routerViewModel.liveRoom.partnerConfig.enableShowPPTWithAssistCameraOn &&
                        it.user.type == LPConstants.LPUserType.Teacher && isExtCameraSource
                //视频关闭时仅播放音频
                if (!it.isVideoOn && (it.mediaSourceType == LPConstants.MediaSourceType.ExtMedia || it.mediaSourceType == LPConstants.MediaSourceType.Media)) {
                    // Video off but audio on: the existing tile of the same identity and source
                    // type is removed, or for the teacher's external media the PPT state is
                    // resynced only while it is closing. The media is then played as audio only,
                    // and the method returns.
                    if (it.isAudioOn) {
                        if (extCameraForTeacher) {
                            val oldExtCameraItem = routerViewModel.extCameraData.value?.second
                            if (oldExtCameraItem is RemoteItem && oldExtCameraItem.identity == identity && oldExtCameraItem.mediaSourceType == it.mediaSourceType) {
                                if (routerViewModel.ppt.isClosingByExtCamera) {
                                    handleExtMedia(it, false)
                                }
                            }
                        } else {
                            val oldItem = positionHelper.getSpeakItemByIdentity(identity)
                            if (oldItem != null) {
                                if (oldItem is RemoteItem && oldItem.identity == identity && oldItem.mediaSourceType == it.mediaSourceType) {
                                    takeItemActions(positionHelper.removeSpeakItem(oldItem))
                                }
                            }
                        }
                        routerViewModel.liveRoom.player.playAudio(it.mediaId)
                        audioMediaId = it.mediaId
                        return
                    } else if (it.mediaId == audioMediaId) {
                        //关闭之前仅播放音频的媒体
                        routerViewModel.liveRoom.player.playAVClose(it.mediaId)
                    }
                }
                // For the teacher's external device the tile list is bypassed completely.
                if (extCameraForTeacher) {
                    handleExtMedia(it)
                    return
                }
            }
            val remoteItem = positionHelper.getSpeakItemByIdentity(identity)
            LPLogger.d(TAG, "remotePlayable identity=$identity, item is null, ${remoteItem == null}, ${it.user.name}--${it.mediaId}--${it.isVideoOn}--${it.isAudioOn}")

            // The create call returns null before the live room is initialized, and then the
            // update is dropped.
            val item = (remoteItem ?: createRemotePlayableItem(it)) as RemoteItem?
            item?.let { remoteItem ->
                remoteItem.mediaModel = it
                remoteItem.refreshPlayable()
                //未被用户关闭视频或已无音视频时更新列表位置
                val autoReset = !remoteItem.hasAudio() && !remoteItem.hasVideo()
                // If the user closed this video but audio remains, the tile keeps its place. Once
                // both audio and video are gone, the actions run anyway, so the tile can be
                // repositioned or removed.
                if (!remoteItem.isVideoClosedByUser || (autoReset)) {
                    takeItemActions(positionHelper.processItemActions(remoteItem), true)
                }
            }
        }
    }


    private fun closeRemoteVideo(it: RemoteItem) {
        // positionHelper decides which moves a user-initiated video close causes; they are applied
        // without closing the old presenter.
        takeItemActions(positionHelper.processUserCloseAction(it))
    }

    /**
     * New tiles start with the user's recorded award count and are registered on the fragment
     * lifecycle; returns null while the live room is not initialized.
     */
    private fun createRemotePlayableItem(it: IMediaModel): RemoteItem? {
        return if (routerViewModel.isLiveRoomInitialized) RemoteItem(container, it, routerViewModel).apply {
            notifyAwardChange(getAwardCount(it.user.number))
            lifecycle.addObserver(this)
        } else {
            null
        }
    }

    /**
     * Returns 0 when the user has no award record.
     */
    private fun getAwardCount(s: String) = routerViewModel.awardRecord[s]?.count ?: 0

    open fun notifyPresenterChange(it: Pair<String, IMediaModel>?) {
        it?.let {
            // An empty presenter id means the presenter was removed: every placeholder action is
            // recomputed, and external-camera media is torn down if it had closed the PPT and has
            // a stored owner.
            val list = if (TextUtils.isEmpty(it.first)) {
                //被移除的是主讲，直接重新修正所有主讲在placeHolderItem上的操作
                positionHelper.processPresenterChangeItemActions(null).apply {
                    if (routerViewModel.ppt.closeByExtCamera && routerViewModel.extCameraData.value?.second != null && !routerViewModel.extCameraData.value?.first.isNullOrEmpty()) {
                        closeExtMedia()
                    }
                }
            } else {
                //否则只处理各自播放逻辑
                val mainItem = positionHelper.getSpeakItemByIdentity(it.first)
                // With no tile for the new presenter, a remote one is created, or a local one if
                // the presenter is the current user. The local tile is refreshed after its actions
                // are computed but before they are applied.
                if (mainItem == null && routerViewModel.liveRoom.currentUser.userId != it.first) {
                    positionHelper.processPresenterChangeItemActions(createRemotePlayableItem(it.second))
                } else if (mainItem == null && routerViewModel.liveRoom.currentUser.userId == it.first) {
                    createLocalPlayableItem()?.let { localItem ->
                        positionHelper.processUnActiveLocalPresenterItemActions(localItem).also { localItem.refreshPlayable() }
                    }
                } else {
                    positionHelper.processPresenterChangeItemActions(mainItem)
                }
            }
            if (list != null) {
                // Presenter changes are applied with closeOldPresenter true, so a MainItem add may
                // detach the local stream of a previous presenter.
                takeItemActions(list, true)
            }
        }
    }

    /**
     * Containers other than a ConstraintLayout should override this to return matching layout
     * params.
     */
    open fun getSpeakLayoutParams(): ViewGroup.LayoutParams {
        return ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * An index of -1 appends the view. While the PPT is in MainVideo status or closed by the
     * external camera, the given position is shifted down by one, then clamped to the child count.
     * Example: index 3 with the PPT as main video becomes 2, and with one child becomes 1. Index 0
     * in that state becomes -1, which appends.
     */
    open fun addView(child: View, index: Int = -1, switchable: Switchable) {
        LPLogger.d(TAG, "addView speakContainer:" + switchable.switchableType + "---" + switchable.switchableStatus + "---" + switchable.identity)
        if (index == -1) {
            container.addView(child, getSpeakLayoutParams())
        } else {
            val childCount = if (routerViewModel.ppt.pptStatus == SwitchableStatus.MainVideo || routerViewModel.ppt.closeByExtCamera) {
                index - 1
            } else {
                index
            }
            val realIndex =
                    (if (container.childCount < childCount) container.childCount else childCount)
            container.addView(child, realIndex, getSpeakLayoutParams())
        }
    }

    /**
     * A MainItem takes the main video slot instead of joining the list. A placeholder in that slot
     * is told it is removed first. If allowed by config, the current user's stream is detached
     * when the old main item is the current user. Every other item's view goes into the container,
     * and the count is republished in both cases.
     */
    open fun addSwitchable(switchable: Switchable, index: Int = -1, closeOldPresenter: Boolean = false) {
        LPLogger.d(TAG, "add id:" + switchable.identity + "--type:" + switchable.switchableType)
        if (switchable.switchableType == SwitchableType.MainItem) {
            if (routerViewModel.mainVideoItem?.isPlaceholderItem() == true) (routerViewModel.mainVideoItem as PlaceholderItem).onRemove()
            //按配置关闭旧主讲为自己时的本地音视频
            if (closeOldPresenter && routerViewModel.liveRoom.partnerConfig.enableAutoCloseOldPresenterMedia
                    && TextUtils.equals(routerViewModel.mainVideoItem?.identity, routerViewModel.liveRoom.currentUser.userId)) {
                detachLocalAVideo()
            }
            switchable.replaceVideoSync(routerViewModel.mainVideoItem)
        } else {
            val view = switchable.view
            addView(view, index, switchable)
        }
        routerViewModel.speakListCount.value = container.childCount
    }

    /**
     * A local tile is created only if there is something to stream; for example, (false, null)
     * with recorder audio off and no tile does nothing. Explicit audio refreshes with both flags,
     * while null lets the item read its own state.
     */
    open fun notifyLocalPlayableChange(shouldStreamVideo: Boolean, shouldStreamAudio: Boolean? = null) {
        var item: SpeakItem? = positionHelper.getSpeakItemByIdentity(routerViewModel.liveRoom.currentUser.userId)
        val audioAttached = shouldStreamAudio ?: liveRoom.recorder.isAudioAttached
        if (item == null && (shouldStreamVideo || audioAttached)) {
            item = createLocalPlayableItem()
        }
        if (item is LocalItem) {
            item.shouldStreamVideo = shouldStreamVideo
            if (shouldStreamAudio == null) {
                item.refreshPlayable()
            } else {
                item.refreshPlayable(shouldStreamVideo, shouldStreamAudio)
            }
            takeItemActions(positionHelper.processItemActions(item))
        }
    }

    /**
     * Copied into each LocalItem when it is created, so a change later does not reach existing
     * items.
     */
    open fun forceKeepAlive(): Boolean = false

    fun createLocalPlayableItem(): LocalItem? {
        LPLogger.d(TAG, "createLocalPlayableItem")
        return if (routerViewModel.isLiveRoomInitialized) LocalItem(container, routerViewModel).apply {
            notifyAwardChange(getAwardCount(liveRoom.currentUser.number))
            forceKeepAlive = forceKeepAlive()
            lifecycle.addObserver(this)
        } else {
            null
        }
    }


    /**
     * The clear flag only reaches remote items. The lifecycle observer is dropped only when
     * positionHelper no longer tracks the item, so items that are just moving keep their lifecycle
     * callbacks.
     */
    private fun itemOnRemove(it: ItemPositionHelper.ItemAction, clear: Boolean) {
        when (it.speakItem) {
            is LocalItem -> {
                (it.speakItem as LocalItem).onRemove()
            }
            is RemoteItem -> {
                (it.speakItem as RemoteItem).onRemove(clear)
            }
        }
        if (it.speakItem is LifecycleObserver && !positionHelper.speakItems.contains(it.speakItem)) {
            lifecycle.removeObserver(it.speakItem as LifecycleObserver)
        }
        removeSwitchable(it.speakItem as Switchable)
    }

    /**
     * Actions run in list order. ADD first detaches the view because an Android view can have only
     * one parent. The action's value is used as the insert index.
     */
    open fun takeItemActions(it: List<ItemPositionHelper.ItemAction>?, closeOldPresenter: Boolean = false) {
        LPLogger.d(TAG, "takeItemActions:${it?.size}")
        it?.forEach {
            when (it.action) {
                ItemPositionHelper.ActionType.ADD -> {
                    (it.speakItem as Switchable).removeSwitchableFromParent()
                    addSwitchable(it.speakItem as Switchable, it.value, closeOldPresenter)
                }
                ItemPositionHelper.ActionType.REMOVE -> {
                    itemOnRemove(it, false)
                }
                ItemPositionHelper.ActionType.CLEAR -> {
                    itemOnRemove(it, true)
                }
                ItemPositionHelper.ActionType.FULLSCREEN -> (it.speakItem as Switchable).switchToMaxScreen()
            }
        }
    }


    /**
     * A view outside the container is in the main or full-screen slot, so it is detached and
     * removeMainVideo is posted for whoever owns that slot.
     */
    open fun removeSwitchable(switchable: Switchable) {
        LPLogger.d(TAG, "remove id:" + switchable.identity)
        if (container.indexOfChild(switchable.view) == -1) { //不在发言列表中时从其父布局移除
            switchable.removeSwitchableFromParent()
            routerViewModel.removeMainVideo.value = switchable
        } else {
            container.removeView(switchable.view)
        }
        routerViewModel.speakListCount.value = container.childCount
    }


    /**
     * Clears both positionHelper and the container views; items stay registered as lifecycle
     * observers.
     */
    open fun showClassEnd() {
        positionHelper.removeAllItem()
        container.removeAllViews()
        routerViewModel.speakListCount.value = 0
    }


    /**
     * The root view is cast to ViewGroup, so the fragment's layout root must be a ViewGroup.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        routerViewModel.kickOut.removeObserver(kickOutObserver)
        routerViewModel.actionNavigateToMain.removeObserver(navigateToMainObserver)
        routerViewModel.notifyRemotePlayableChanged.removeObserver(remotePlayableObserver)
        routerViewModel.notifyPresenterChange.removeObserver(presenterChangeObserver)
        routerViewModel.classEnd.removeObserver(classEndObserver)
        routerViewModel.switch2SpeakList.removeObserver(switch2SpeakObserver)
        routerViewModel.screenShareEndBackstage.removeObserver(screenShareEndBackstageObserver)
        routerViewModel.broadcastStatus.removeObserver(broadcastStatusObserver)
        (view as ViewGroup).removeAllViews()
    }
}
