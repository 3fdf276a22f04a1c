/*
 * Shows the device's media as a grid grouped into folders, lets the user check files, switch
 * folders, preview them or capture new ones with the camera, and hands the checked files to the
 * host activity through AlbumCallback. onActivityCreated reads the argument bundle, builds the
 * grid adapter and starts a MediaReadTask, whose callback fills mAlbumFolders and shows folder 0.
 * A capture goes through mCameraAction, which runs a media scan and a PathConvertTask, then
 * mConvertCallback, then addFileToList, which may end the selection. mCheckedList, mAlbumFolders
 * and mCurrentFolder are shared by all these listeners, and the filter setters must run before
 * onActivityCreated to affect the first scan.
 */
package com.yanzhenjie.album.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumFolder;
import com.yanzhenjie.album.Filter;
import com.yanzhenjie.album.R;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.impl.AlbumCallback;
import com.yanzhenjie.album.impl.OnItemCheckedListener;
import com.yanzhenjie.album.impl.OnItemClickListener;
import com.yanzhenjie.album.task.MediaReadTask;
import com.yanzhenjie.album.task.PathConvertTask;
import com.yanzhenjie.album.ui.adapter.AlbumFileAdapter;
import com.yanzhenjie.album.ui.adapter.AlbumFolderAdapter;
import com.yanzhenjie.album.util.AlbumUtils;
import com.yanzhenjie.album.util.DisplayUtils;
import com.yanzhenjie.album.widget.divider.Divider;
import com.yanzhenjie.fragment.NoFragment;
import com.yanzhenjie.mediascanner.MediaScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiFragment extends NoFragment {

    /**
     * The preview and null-folder codes are used with startFragmentForResult; the two camera codes
     * go to Album.camera, and the null-folder branch picks one of them by mime type.
     */
    private static final int REQUEST_CODE_FRAGMENT_PREVIEW = 100;
    private static final int REQUEST_CODE_FRAGMENT_NULL = 101;
    private static final int REQUEST_CODE_CAMERA_IMAGE = 102;
    private static final int REQUEST_CODE_CAMERA_VIDEO = 103;

    /**
     * The value 2 returns the result after every check or capture; 1 returns after a capture only
     * while isGoNext holds; other values never end selection on their own.
     */
    private int mChoiceMode;

    /**
     * Defaults to Long.MAX_VALUE when the argument is absent and is passed only to video capture.
     */
    @IntRange(from = 1, to = Long.MAX_VALUE)
    private long mLimitDuration;

    /**
     * All limit checks use >=, so with a limit of 3 a fourth file is refused once three are
     * checked.
     */
    private int mLimitCount;

    @IntRange(from = 1, to = Long.MAX_VALUE)
    private long mLimitBytes;

    @IntRange(from = 0, to = 1)
    private int mQuality = 1;

    /**
     * 0 selects image messages and image capture and 1 selects video; any other value uses the
     * album messages, and 2 makes the camera tile do nothing.
     */
    private int mFunction;

    private Widget mWidget;

    private AlbumCallback mCallback;
    private boolean mHasCamera;

    private int mColumnCount;
    /**
     * Index into mAlbumFolders; index 0 gets special handling: it receives every captured file and
     * is the folder onAlbumResult counts.
     */
    private int mCurrentFolder;

    private TextView bar_next;
    private ImageView bar_back;
    private Button mBtnSwitchFolder;

    private RecyclerView mRvContentList;
    private RecyclerView mFolderList;
    private GridLayoutManager mLayoutManager;

//  该界面需要显示的文件数据
    private AlbumFileAdapter mAlbumContentAdapter;
    private AlbumFolderAdapter mFolderAdapter;
    private List<AlbumFolder> mAlbumFolders;

    // 已选择的文件
    private ArrayList<AlbumFile> mCheckedList = new ArrayList<>();

    /**
     * These stay null until their setters are called; they are read when the scan starts and again
     * for each capture.
     */
    private Filter<Long> mSizeFilter;
    private Filter<String> mMimeFilter;
    private Filter<Long> mDurationFilter;
    /**
     * Defaults to true; when false, a captured file that is not enabled is left out of the grid
     * and a toast is shown.
     */
    private boolean mFilterVisibility;  // 是否显示过滤后的文件

    private LinearLayout multi_album,multi_camera;

    /**
     * Created lazily in mCameraAction on the first capture.
     */
    private MediaScanner mMediaScanner;     // 媒体库更新 (新文件的增加，使其从媒体库加载出来显示在文件夹中)

    /**
     * For filter.
     */
    public void setSizeFilter(Filter<Long> sizeFilter) {
        this.mSizeFilter = sizeFilter;
    }

    /**
     * For filter.
     */
    public void setMimeFilter(Filter<String> mimeFilter) {
        this.mMimeFilter = mimeFilter;
    }

    /**
     * For filter.
     */
    public void setDurationFilter(Filter<Long> durationFilter) {
        this.mDurationFilter = durationFilter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement AlbumCallback; the
        // callback is held only between attach and detach.
        mCallback = (AlbumCallback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.album_fragment_multi, container, false);
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        // The lookups happen here because initEventListener, called later from onActivityCreated,
        // sets listeners on these views.
        bar_back = (ImageView) root.findViewById(R.id.bar_back);
        bar_next = (TextView) root.findViewById(R.id.bar_next);

        mBtnSwitchFolder = (Button) root.findViewById(R.id.bar_btn_switch_dir);
        multi_album = (LinearLayout)root.findViewById(R.id.multi_album);
        multi_camera = (LinearLayout)root.findViewById(R.id.multi_camera);
        mRvContentList = (RecyclerView) root.findViewById(R.id.rv_content_list);     // 文件图标
        mFolderList = (RecyclerView) root.findViewById(R.id.rv_folder_list);

        mBtnSwitchFolder.setOnClickListener(mSwitchDirClick);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Absent int keys read as 0 and absent booleans as false, except where a default is given
        // below.
        final Bundle argument = getArguments();

        // 界面部件样式
        mWidget = argument.getParcelable("KEY_INPUT_WIDGET");

        // 功能（拍照，选择图库，录制视）
        mFunction = argument.getInt("KEY_INPUT_FUNCTION");

        // 文件选择模式
        mChoiceMode = argument.getInt("KEY_INPUT_CHOICE_MODE");

        // 列数
        mColumnCount = argument.getInt("KEY_INPUT_COLUMN_COUNT");

        // 是否显示拍照按钮
        mHasCamera = argument.getBoolean("KEY_INPUT_ALLOW_CAMERA");

        // 文件最多可选数量
        mLimitCount = argument.getInt("KEY_INPUT_LIMIT_COUNT");

        // 照片质量
        mQuality = argument.getInt("KEY_INPUT_CAMERA_QUALITY", 1);

        // 视频可录取时间
        mLimitDuration = argument.getLong("KEY_INPUT_CAMERA_DURATION", Long.MAX_VALUE);

        // 文件最大可选限制
        mLimitBytes = argument.getLong("KEY_INPUT_CAMERA_BYTES", Long.MAX_VALUE);

        // 为界面控件添加点击事件
        initEventListener();

        // The grid's span count comes from the argument, and itemWidth below splits the screen by
        // the same number.
        mLayoutManager = new GridLayoutManager(getContext(), mColumnCount);

        // 为内容列表添加显示文件列表管理器
        mRvContentList.setLayoutManager(mLayoutManager);
        mFolderList.setLayoutManager(new LinearLayoutManager(getContext()));

        // 为内容列表添加分割线
        Divider divider = AlbumUtils.getDivider(Color.WHITE);
        mRvContentList.addItemDecoration(divider);

        // 全屏宽 - （分割线宽 * (列数 + 1)） / 列数 = 链表item宽
        // 全屏宽 = DisplayUtils.sScreenWidth
        int itemWidth = (DisplayUtils.sScreenWidth - (divider.getWidth() * (mColumnCount + 1))) / mColumnCount;

        // mHasCamera tells the adapter to show a camera tile at position 0, which is why
        // addFileToList offsets insertions by one.
        mAlbumContentAdapter = new AlbumFileAdapter(getContext(), itemWidth, mHasCamera,
                mChoiceMode, mWidget.getMediaItemCheckSelector());

        mAlbumContentAdapter.setAddClickListener(mAddPhotoListener);
        mAlbumContentAdapter.setItemCheckedListener(mItemCheckListener);     // 设置content的check选择
        mAlbumContentAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The preview gets the whole current folder, the shared checked list and the
                // tapped position, and its result comes back in onFragmentResult.
                ArrayList<AlbumFile> albumFiles = mAlbumFolders.get(mCurrentFolder).getAlbumFiles();
                AlbumPreviewFragment previewFragment = fragment(AlbumPreviewFragment.class, argument);
                previewFragment.bindAlbumFiles(albumFiles, mCheckedList, position);     // 绑定设置图片、视频资源
                startFragmentForResult(previewFragment, REQUEST_CODE_FRAGMENT_PREVIEW);
            }
        });
        mRvContentList.setAdapter(mAlbumContentAdapter);

        // Read before the task starts because the task receives it to decide whether filtered-out
        // files are listed.
        mFilterVisibility = argument.getBoolean("KEY_INPUT_FILTER_VISIBILITY", true);

        // 开始初始化数据扫描
        MediaReadTask mediaReadTask = new MediaReadTask(getContext(), mFunction, mScanCallback,
                mCheckedList, mSizeFilter, mMimeFilter, mDurationFilter, mFilterVisibility);
        // The checked files from the arguments become the task's execute input, while mCheckedList
        // goes to its constructor; results arrive in mScanCallback.
        mediaReadTask.execute(argument.<AlbumFile>getParcelableArrayList("KEY_INPUT_CHECKED_LIST"));

    }

    /**
     * Initialize event listeners.
     */
    private void initEventListener() {
        bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onAlbumCancel();
            }
        });

        bar_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlbumResult();
            }
        });
        multi_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        multi_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This bar button always records video, whatever mFunction is, once the count
                // limit is not yet reached.
                if (mCheckedList.size() >= mLimitCount) {
                     Toast.makeText(getContext(), "已达到最多可选文件数量", Toast.LENGTH_LONG).show();
                }else{
                Album.camera(getContext()) // Let the user take a video.
                        .video()
                        .quality(mQuality)
                        .limitDuration(mLimitDuration)
                        .limitBytes(mLimitBytes)
                        .requestCode(REQUEST_CODE_CAMERA_VIDEO)
                        .onResult(mCameraAction)
                        .start();
            }
            }
        });

    }

    private View.OnClickListener mSwitchDirClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles between the folder list and the grid; each time the folder list opens, a new
            // folder adapter is built around mAlbumFolders.
            if (mFolderList.getVisibility() == View.GONE)
                setFolderView(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Guards against a position past the end of the folder list.
                        if (mAlbumFolders.size() > position) {
                            mCurrentFolder = position;
                            showAlbumFileFromFolder(mCurrentFolder);       // 传入文件从文件夹中寻找列表进行显示
                            // Jumps to the top because the grid now holds a different folder's
                            // files.
                            mLayoutManager.scrollToPosition(0);         // 设置布局中滑动item位置
                        }
                    }
                });
            else {
                mFolderList.setVisibility(View.GONE);
                mRvContentList.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Needs mAlbumFolders, so it can run only after the scan callback; it hides the folder list,
     * shows the folder's name on the switch button and replaces the grid's data.
     */
    private void showAlbumFileFromFolder(int currentFolder) {
        mFolderList.setVisibility(View.GONE);
        mRvContentList.setVisibility(View.VISIBLE);
        AlbumFolder folder = mAlbumFolders.get(currentFolder);
        mBtnSwitchFolder.setText(folder.getName());
        mAlbumContentAdapter.notifyDataSetChanged(folder.getAlbumFiles());

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, @Nullable Bundle data) {
        switch (requestCode) {
            case REQUEST_CODE_FRAGMENT_PREVIEW:
                // 从预览界面返回选好的数据列表
                showAlbumFileFromFolder(mCurrentFolder);
                setCheckedCountUI(mCheckedList.size());             // 设置选择文件数量
                if (resultCode == Activity.RESULT_OK)
                    onAlbumResult();
                break;
            case REQUEST_CODE_FRAGMENT_NULL: {
                if (resultCode == Activity.RESULT_OK) {
                    // The mime type comes from the file extension: a path ending in .jpg maps to
                    // image/jpeg, which contains "image" and picks the image code, while .mp4 maps
                    // to video/mp4 and picks the video code; if no type is found, nothing happens.
                    String path = AlbumNullFragment.parseImagePath(data);

                    String suffix = MimeTypeMap.getFileExtensionFromUrl(path);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);

                    if (!TextUtils.isEmpty(mimeType)) {
                        mCameraAction.onAction(mimeType.contains("image") ? REQUEST_CODE_CAMERA_IMAGE : REQUEST_CODE_CAMERA_VIDEO, path);
                    }
                } else
                    mCallback.onAlbumCancel();
                break;
            }
        }
    }

    /**
     * middleDotClick runs only when a folder other than the currently checked one is chosen;
     * tapping the checked row leaves the folder list open.
     */
    @SuppressWarnings("unchecked")
    private void setFolderView(OnItemClickListener middleDotClick) {
        mRvContentList.setVisibility(View.GONE);
        mFolderList.setVisibility(View.VISIBLE);

        mFolderAdapter = new AlbumFolderAdapter(getContext(), mAlbumFolders, mWidget.getBucketItemCheckSelector());
        mFolderAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // mCurrentPosition tracks which folder row shows as checked, separately from
                // mCurrentFolder.
                if (mCurrentPosition != position) {

                    // The old row is unchecked and redrawn before the new one, so exactly one row
                    // shows the checked state.
                    mAlbumFolders.get(mCurrentPosition).setChecked(false);
                    mFolderAdapter.notifyItemChanged(mCurrentPosition);     // 改变checkBUtton的状态

                    mCurrentPosition = position;
                    mAlbumFolders.get(mCurrentPosition).setChecked(true);
                    mFolderAdapter.notifyItemChanged(mCurrentPosition);

                    if (middleDotClick != null)
                        middleDotClick.onItemClick(view, position);
                }
            }
        });
        mFolderList.setAdapter(mFolderAdapter);
    }

    // 当前选定的文件夹（Class：AlbumFolder）的position
    private int mCurrentPosition = 0;

    /**
     * Starts true and is set false only by mConvertCallback; addFileToList in choice mode 1 ends
     * the selection only while it is still true.
     */
    private boolean isGoNext = true;

    private MediaReadTask.Callback mScanCallback = new MediaReadTask.Callback() {
        @Override
        public void onScanCallback(ArrayList<AlbumFolder> albumFolders) {
            // Assumes at least one folder, since folder 0 is shown and checked straight away.
            mAlbumFolders = albumFolders;
            showAlbumFileFromFolder(0);

            // When folder 0 has no files, the null-folder fragment opens with the same arguments,
            // and its path result is routed back into the camera flow.
            if (mAlbumFolders.get(0).getAlbumFiles().size() == 0) {
                // 空文件夹，走该方法！
                AlbumNullFragment nullFragment = fragment(AlbumNullFragment.class, getArguments());
                startFragmentForResult(nullFragment, REQUEST_CODE_FRAGMENT_NULL);
            }

            // 确保数据在传递回调之后再初始化选择完成文件List数量
            setCheckedCountUI(mCheckedList.size());
        }
    };

    /**
     * For an enabled file, a type-2 file is refused if anything is already checked; type 1 is
     * checked and added but clears isGoNext; anything else is checked and added. E.g. in mode 1 a
     * type-2 capture with an empty list takes the last branch, keeps isGoNext true, and
     * addFileToList then returns the result.
     */
    private PathConvertTask.Callback mConvertCallback = new PathConvertTask.Callback() {
        @Override
        public void onConvertCallback(AlbumFile albumFile) {
            if (albumFile.isEnable()) {

                if (mCheckedList.size() > 0 && albumFile.getMediaType() == 2) {
                    isGoNext = false;
                    Toast.makeText(getContext(), getString(R.string.album_check_album_limit_type), Toast.LENGTH_LONG).show();
                } else if (albumFile.getMediaType() == 1){
                    isGoNext = false;
                    // Inside this branch isEnable() is true, so the file is marked checked.
                    albumFile.setChecked(albumFile.isEnable());
                    mCheckedList.add(albumFile);
                    setCheckedCountUI(mCheckedList.size());
                }else {
                    albumFile.setChecked(albumFile.isEnable());
                    mCheckedList.add(albumFile);
                    setCheckedCountUI(mCheckedList.size());
                }
            }

            // Enabled files are always inserted; disabled ones are inserted only when filtered
            // files are meant to be visible.
            if (albumFile.isEnable())
                addFileToList(albumFile);
            else {
                if (mFilterVisibility)
                    addFileToList(albumFile);
                else
                    Toast.makeText(getContext(), getString(R.string.album_take_file_unavailable), Toast.LENGTH_LONG).show();
            }
        }
    };

    @SuppressWarnings("ConstantConditions")
    private OnItemClickListener mAddPhotoListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The limit is checked before the camera opens, so a capture never exceeds it.
            if (mCheckedList.size() >= mLimitCount) {
                int msgResId;
                switch (mFunction) {
                    case 0: {
                        msgResId = R.plurals.album_check_image_limit_camera;
                        break;
                    }
                    case 1: {
                        msgResId = R.plurals.album_check_video_limit_camera;
                        break;
                    }
                    default: {
                        msgResId = R.plurals.album_check_album_limit_camera;
                        break;
                    }
                }
                Toast.makeText(getContext(),
                        getResources().getQuantityString(msgResId, mLimitCount, mLimitCount), Toast.LENGTH_LONG).show();
            } else {
                switch (mFunction) {
                    case 0: {
                        // In any folder but 0, the photo goes into the directory of that folder's
                        // first file, so that folder must hold at least one file.
                        String pathFile = mCurrentFolder == 0 ?   // 是否在全部文件夹中
                                AlbumUtils.randomJPGPath() :
                                AlbumUtils.randomJPGPath(new File(mAlbumFolders.get(mCurrentFolder).getAlbumFiles().get(0).getPath()).getParentFile());

                        Album.camera(getContext()) // Image capture.
                                .image()
                                .filePath(pathFile)     // Set the path of the picture taken.
                                .requestCode(REQUEST_CODE_CAMERA_IMAGE)
                                .onResult(mCameraAction)
                                .start();
                        break;
                    }
                    case 2: {
                        break;
                    }
                    case 1:
                    default: {
                        Album.camera(getContext()) // Let the user take a video.
                                .video()
                                .quality(mQuality)
                                .limitDuration(mLimitDuration)
                                .limitBytes(mLimitBytes)
                                .requestCode(REQUEST_CODE_CAMERA_VIDEO)
                                .onResult(mCameraAction)
                                .start();
                        break;
                    }
                }
            }
        }
    };

    /**
     * Both image and video captures land here, and requestCode is not read; the scan lets the
     * media store pick up the new file, and PathConvertTask applies the same filters as the
     * initial scan.
     */
    private Action<String> mCameraAction = new Action<String>() {
        @Override
        public void onAction(int requestCode, @NonNull String result) {
            // Create mMediaScanner.
            if (mMediaScanner == null)
                mMediaScanner = new MediaScanner(getContext());
            // Refresh album.
            mMediaScanner.scan(result);
            // Create file.
            new PathConvertTask(getContext(), mConvertCallback, mSizeFilter, mMimeFilter, mDurationFilter)
                    .execute(result);
        }
    };

    /**
     * Puts the new file at the head of folder 0 and, if different, the current folder, so it shows
     * in both; the grid is notified only for the current folder.
     */
    private void addFileToList(AlbumFile newFile) {
//         更新全部文件夹下的文件
        if (mCurrentFolder != 0) {
            List<AlbumFile> albumFiles = mAlbumFolders.get(0).getAlbumFiles();
            if (albumFiles.size() > 0)
                albumFiles.add(0, newFile);
            else
                albumFiles.add(newFile);
        }

        List<AlbumFile> albumFiles = mAlbumFolders.get(mCurrentFolder).getAlbumFiles();
        if (albumFiles.size() > 0) {
            albumFiles.add(0, newFile);
            // The adapter position is the list index plus one when the camera tile takes position
            // 0.
            mAlbumContentAdapter.notifyItemInserted(mHasCamera ? 1 : 0);        // 在被选定的文件夹中更新数量信息
        } else {
            albumFiles.add(newFile);
            mAlbumContentAdapter.notifyDataSetChanged();
        }

        // Mode 2 ends the selection after every capture; mode 1 only while isGoNext holds.
        switch (mChoiceMode) {
            case 1: {
                if (isGoNext)
                    onAlbumResult();
                break;
            }
            case 2: {
                onAlbumResult();
                break;
            }
            default:
                break;
        }
    }

    /**
     * position indexes the current folder's file list directly.
     */
    private OnItemCheckedListener mItemCheckListener = new OnItemCheckedListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, int position, boolean isChecked) {
            // 文件
            AlbumFile albumFile = mAlbumFolders.get(mCurrentFolder).getAlbumFiles().get(position);
            albumFile.setChecked(isChecked);
            if (isChecked) {
                // A type-2 file checked first is taken on its own and ends the selection at once,
                // unless it exceeds 100 * 1024 * 1024 = 104857600 bytes; the return skips the
                // count update.
                if (mCheckedList.size() == 0) {     // mCheckedList  存放选定文件
                    if (albumFile.getMediaType() == 2) {
                        if (albumFile.getSize() > 100*1024*1024) {     // 超出大小限制
                            button.setChecked(false);
                            Toast.makeText(getContext(), getString(R.string.album_check_album_too_large), Toast.LENGTH_LONG).show();
                        } else {
                            mCheckedList.add(albumFile);
                                onAlbumResult();
                        }
                        return;
                    }
                }else {
                    // Once anything is checked, a type-2 file is refused and both the button and
                    // the file are unchecked.
                    if (albumFile.getMediaType() == 2) {
                    Toast.makeText(getContext(), getString(R.string.album_check_album_limit_type), Toast.LENGTH_LONG).show();
                    button.setChecked(false);
                    albumFile.setChecked(false);
                    return;
                    }
                }

                // With a limit of 9 and 9 already checked, the tenth check is undone and a plural
                // message shows the limit.
                if (mCheckedList.size() >= mLimitCount) {       // 超出可选数量限制
                    int msgResId;
                    switch (mFunction) {
                        case 0: {
                            msgResId = R.plurals.album_check_image_limit;
                            break;
                        }
                        case 1: {
                            msgResId = R.plurals.album_check_video_limit;
                            break;
                        }
                        default: {
                            msgResId = R.plurals.album_check_album_limit;
                            break;
                        }
                    }
                    Toast.makeText(getContext(),
                            getResources().getQuantityString(msgResId, mLimitCount, mLimitCount), Toast.LENGTH_LONG).show();
                    button.setChecked(false);
                    albumFile.setChecked(false);
                } else {
                    mCheckedList.add(albumFile);
                    // In mode 2 every accepted check ends the selection.
                    if (mChoiceMode == 2) {     // 由用户选择属性决定，单选/多选
                        onAlbumResult();
                    }
                }
            } else
                // 移出当前项
                mCheckedList.remove(albumFile);

            // 从mCheckedList列表中被移出或增加
            setCheckedCountUI(mCheckedList.size());
        }
    };

    /**
     * Folder 0's size decides the outcome: files present but none checked shows a hint and stays
     * open; no files and none checked cancels and finishes; otherwise the checked list goes to the
     * host with RESULT_OK.
     */
    private void onAlbumResult() {
        List<AlbumFile> allAlbumFiles = mAlbumFolders.get(0).getAlbumFiles();
        int allFilesSize = allAlbumFiles.size();     // 全部媒体文件数量

        int checkedSize = mCheckedList.size();      // 已选媒体文件数量
        if (allFilesSize > 0 && checkedSize == 0) {
            // 有媒体文件
            int msgResId;
            switch (mFunction) {
                case 0: {
                    msgResId = R.string.album_check_image_little;
                    break;
                }
                case 1: {
                    msgResId = R.string.album_check_video_little;
                    break;
                }
                default: {
                    msgResId = R.string.album_check_album_little;
                    break;
                }
            }
            Toast.makeText(getContext(), msgResId, Toast.LENGTH_LONG).show();
        } else if (checkedSize == 0) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            setResult(Activity.RESULT_OK);
            mCallback.onAlbumResult(mCheckedList);
        }
    }

    private void setCheckedCountUI(int size) {
    }
}
