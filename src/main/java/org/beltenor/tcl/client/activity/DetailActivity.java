/*
 * Shows a detail page for a movie described by Intent extras: the poster, a description text, a
 * play button, a favourite button and a row of related movies. The resourceType extra selects the
 * play path. LESHI and QIYI build JSON strings for PlayerImpl, while HUANNET plays playUrl through
 * LocalPlayer. The favourite button adds or deletes a bookmark through the remote provider
 * service, which reports the result through a Messenger to one of two handlers that show toasts.
 * In onCreate, initComponent must run before setLayoutPosition because it assigns movie_post,
 * which setLayoutPosition resizes.
 */
package org.beltenor.tcl.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.android.bookmark.BookMarkInfo;
import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.util.CommonModelUtil;

import java.util.List;

import org.beltenor.tcl.client.IgrsBaseProxyManager;
import org.beltenor.tcl.client.player.IPlayer;
import org.beltenor.tcl.client.player.LocalPlayer;
import org.beltenor.tcl.client.player.PlayerImpl;
import org.beltenor.tcl.client.ui.adapter.AsyncImageLoader;
import org.beltenor.tcl.client.ui.util.json.InterDataManager;
import org.beltenor.tcl.client.ui.util.json.entity.RelateMovieInfo;
import org.beltenor.tcl.client.viewer.operator.InterDataType;
import org.beltenor.tcl.client.viewer.operator.ResourcesType;
import org.beltenor.tcl.client.viewer.operator.ShareListCollections;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends Activity {

	/**
	 * Receives the service's add result in arg1 and runs on the main thread because it is created
	 * there.
	 */
	private Handler book_add_handler;
	private String str_name;
	private String str_pic;
	private String videoId;
	private String albumId;
	private String id;
	private String playUrl = "";
	/**
	 * Rebuilt from scratch on every play click.
	 */
	private StringBuffer sb;
	private TextView moviePlay;
	private InterDataType interDataType;
	private ImageView movie_post;
	private LinearLayout relatedMovieContainer;
	private List<RelateMovieInfo> relateMovieInfos;
	private LayoutInflater inflater;
	private AsyncImageLoader mAsyncImageLoader;
	private IPlayer iTvPlayer;
	private ShareListCollections shareListCollections;
	private IProviderExporterService iProviderExporterService;
	private IgrsBaseProxyManager igrsBaseProxyManager = IgrsBaseProxyManager.getInstance();
	int msg;
	private Handler book_delete_handler;
	Button movie_pick;
	/**
	 * When non-null, used as the bookmark's gid; otherwise playUrl is stored instead.
	 */
	private String gid;
	private String fileType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, flag);
		// The singleton's resourcesType later decides whether the pick button deletes or adds a
		// bookmark, and whether the QIYI description comes from the bookmark.
		shareListCollections = ShareListCollections.getInstance(null);
		setContentView(R.layout.detail);
		initComponent();
		setLayoutPosition();
		initHandler();
	}

	/**
	 * 获取屏幕分辨率，并修改对于的布局宽高
	 */
	private void setLayoutPosition() {
		RelativeLayout pic_layout = (RelativeLayout) this
				.findViewById(R.id.picLayout);
		RelativeLayout desc_layout = (RelativeLayout) this
				.findViewById(R.id.detailLayout);
		RelativeLayout aboveLayout = (RelativeLayout) this
				.findViewById(R.id.aboveLayout);
		RelativeLayout corners_layout = (RelativeLayout) this
				.findViewById(R.id.corners_layout);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int m_ScreenWidth = dm.widthPixels;
		int m_ScreenHeight = dm.heightPixels;
		ViewGroup.LayoutParams above_params = aboveLayout
				.getLayoutParams();
		// Example: a 1920x1080 screen gives an above area of 1080*10/19 = 568 px, a corner area of
		// 426 x 960 and a poster of 406 x 950.
		above_params.height = m_ScreenHeight * 10 / 19;
		above_params.width = m_ScreenWidth;
		aboveLayout.setLayoutParams(above_params);
		ViewGroup.LayoutParams corner_params = corners_layout
				.getLayoutParams();
		corner_params.height = above_params.height * 3 / 4;
		corner_params.width = above_params.width / 2;
		corners_layout.setLayoutParams(corner_params);
		ViewGroup.LayoutParams picImageView_params = movie_post
				.getLayoutParams();
		// The poster is inset 20 px vertically and 10 px horizontally inside the corners layout.
		picImageView_params.height = corner_params.height - 20;
		picImageView_params.width = corner_params.width - 10;
		movie_post.setLayoutParams(picImageView_params);
		ViewGroup.LayoutParams pic_params = pic_layout.getLayoutParams();
		pic_params.width = m_ScreenWidth / 2;
		pic_layout.setLayoutParams(pic_params);
		ViewGroup.LayoutParams desc_params = desc_layout.getLayoutParams();
		desc_params.width = m_ScreenWidth / 2;
		desc_layout.setLayoutParams(desc_params);
	}

	/**
	 * 各个处理器
	 */
	private void initHandler() {
		book_add_handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == IgrsRet.IGRS_RET_OK) {
					Toast.makeText(DetailActivity.this, R.string.addFavorite,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(DetailActivity.this,
							R.string.addFavoriteFairl, Toast.LENGTH_LONG)
							.show();
				}
			}
		};
		book_delete_handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == IgrsRet.IGRS_RET_OK) {
					Toast.makeText(DetailActivity.this, "Cancle successful",
							Toast.LENGTH_LONG).show();
					// After a successful delete the button is disabled and greyed so the same
					// bookmark cannot be deleted twice.
					movie_pick.setClickable(false);
					movie_pick.setBackgroundResource(R.drawable.gray);
				} else {
					Toast.makeText(DetailActivity.this, "Invalid，can't cancle",
							Toast.LENGTH_LONG).show();
				}
			}
		};
	}

	/**
	 * 初始化组件
	 */
	private void initComponent() {
		mAsyncImageLoader = new AsyncImageLoader(this);
		this.iTvPlayer = new PlayerImpl(this);
		inflater = getLayoutInflater();
		try {
			// If this throws, the field stays null. The pick button's catch-all then absorbs the
			// resulting exception on click.
			iProviderExporterService = igrsBaseProxyManager.getConnectService();
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		moviePlay = (TextView) findViewById(R.id.moviePlay);
		moviePlay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// LESHI payload example:
						// {"videoid":"v1","albumid":"a1","offset":"0","url":"...","name":"..."}.
						// The offset is fixed at 0, so playback starts from the beginning.
						if (interDataType == InterDataType.LESHI) {
							sb = new StringBuffer();
							sb.append("{");
							sb.append("\"videoid\":\"" + videoId + "\",");
							sb.append("\"albumid\":\"" + albumId + "\",");
							sb.append("\"offset\":\"0\",");
							sb.append("\"url\":\"" + playUrl + "\",");
							// Only the name is passed through LocalPlayer.escape; the other values
							// are inserted as they are.
							sb.append("\"name\":\"" + LocalPlayer.escape(str_name) + "\"");
							sb.append("}");
							iTvPlayer.lsPlayer(sb.toString(), str_name);
						} else if (interDataType == InterDataType.QIYI) {
							sb = new StringBuffer();
							sb.append("{");
							sb.append("\"videoid\":\"" + videoId + "\",");
							sb.append("\"albumid\":\"" + albumId + "\",");
							// The QIYI payload carries only the ids and offset, with no url or
							// name.
							sb.append("\"offset\":\"0\"");
							sb.append("}");
							iTvPlayer.qyPlayer(sb.toString());
						} else if (interDataType == InterDataType.HUANNET) {
							LocalPlayer.play(DetailActivity.this, IgrsType.FileType.video, playUrl, str_name);
						}

					}
				});
		relatedMovieContainer = (LinearLayout) findViewById(R.id.relatedMovieContainer);
		movie_post = (ImageView) findViewById(R.id.moviePic);
		// Each extra is null when the launching Intent omits it; the description text turns null
		// values into empty strings.
		id = getIntent().getStringExtra("id");
		str_name = getIntent().getStringExtra("name");
		String str_actor = getIntent().getStringExtra("actor");
		String str_director = getIntent().getStringExtra("director");
		String str_area = getIntent().getStringExtra("area");
		String str_runtime = getIntent().getStringExtra("runtime");
		String str_desc = getIntent().getStringExtra("desc");
		str_pic = getIntent().getStringExtra("pic");
		albumId = getIntent().getStringExtra("albumid");
		videoId = getIntent().getStringExtra("videoid");
		playUrl = getIntent().getStringExtra("playurl");
		final InterDataManager interDataManager = new InterDataManager();

		String interDataTypeString = getIntent().getStringExtra("resourceType");
		// Enum.valueOf throws when the resourceType extra is missing or is not a constant name, so
		// every launcher must supply it.
		interDataType = Enum.valueOf(InterDataType.class, interDataTypeString);
		setTitleMovie();
		// Related movies are fetched on a worker thread, and the list is handed back through
		// runOnUiThread because views may only change on the main thread.
		new Thread() {
			public void run() {
				relateMovieInfos = interDataManager.getRelateMovieList(id);
				runOnUiThread(new Runnable() {
					public void run() {
						setRelatedMoviesList(relateMovieInfos);
					}
				});
			}
		}.start();
		movie_pick = (Button) findViewById(R.id.movie_pick);
		movie_pick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (shareListCollections.resourcesType == ResourcesType.favoriteType) {
						// In favourites mode the bookmark is looked up in bookMap by id
						// concatenated with name. For example, id "123" and name "Foo" give the
						// key "123Foo".
						iProviderExporterService.deleteBookMark(ShareListCollections.bookMap.get(id + str_name).getId(),
								new Messenger(book_delete_handler));
					} else {
						BookMarkInfo bookMark = new BookMarkInfo();
						bookMark.setTitle(str_name);
						bookMark.setCid(id);
						bookMark.setGid(gid == null ? playUrl : gid);
						bookMark.setImgurl(str_pic);
						// Stores the enum constant name, the same form resourceType is parsed
						// from.
						bookMark.setBookMarkType(interDataType.toString());
						iProviderExporterService.addBookMark(bookMark, new Messenger(book_add_handler));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		TextView desc = (TextView) findViewById(R.id.detailDesc);
		// The first line is the bare name, followed by one "label:value" line per field.
		String dStr = str_name
				+ "\n"
				+ getResources().getString(R.string.name)
				+ ":"
				+ (CommonModelUtil.hasLength(str_name) ? str_name : "")
				+ "\n"
				+ getResources().getString(R.string.director)
				+ ":"
				+ (CommonModelUtil.hasLength(str_director) ? str_director : "")
				+ "\n"
				+ getResources().getString(R.string.actorName)
				+ ":"
				+ (CommonModelUtil.hasLength(str_actor) ? str_actor : "")
				+ "\n"
				+ getResources().getString(R.string.movie_playTime)
				+ ":"
				+ (CommonModelUtil.hasLength(str_runtime) ? str_runtime : "")
				+ "\n"
				+ getResources().getString(R.string.language)
				+ ":"
				+ (CommonModelUtil.hasLength(str_area) ? str_area : "")
				+ "\n"
				+ getResources().getString(R.string.description)
				+ ":"
				+ (CommonModelUtil.hasLength(str_desc) ? str_desc : "");
		// For QIYI favourites, the text is replaced by the "desc" field of the JSON kept in the
		// bookmark's gid. If parsing fails, the composed text is kept.
		if (shareListCollections.resourcesType == ResourcesType.favoriteType) {
			if (interDataType == InterDataType.QIYI) {
				try {
					String gidd = ShareListCollections.bookMap.get(id + str_name)
							.getGid();
					JSONObject jo = new JSONObject(gidd);
					dStr = jo.getString("desc");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// sb is only filled once playback has been requested
		if (sb != null && interDataTypeString.equals(InterDataType.QIYI.toString())) {
			sb.append("\"desc\":\"" + dStr + "\"");
			sb.append("}");
			gid = sb.toString();
		}
		desc.setText(dStr);
	}

	/**
	 * 设置 影片海报
	 */
	private void setTitleMovie() {
		// loadBitmap returns a cached bitmap at once, or null and invokes the callback later.
		// Meanwhile the "failed" drawable is shown.
		Bitmap poster = mAsyncImageLoader.loadBitmap(str_pic,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						movie_post.setImageBitmap(imageBitmap);
					}
				});
		if (poster == null) {
			this.movie_post.setImageResource(R.drawable.failed);
		} else {
			movie_post.setImageBitmap(poster);
		}
	}

	/**
	 * 相关推荐
	 * 
	 * @param relateMovieInfos
	 */
	private void setRelatedMoviesList(List<RelateMovieInfo> relateMovieInfos) {
		// A null list, for example from a failed fetch, leaves the container empty.
		if (relateMovieInfos != null) {
			for (final RelateMovieInfo rif : relateMovieInfos) {
				Bitmap relatedMovie = mAsyncImageLoader.loadBitmap(
						rif.getIcon(), new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageBitmap,
									String imageUrl) {
								// The view is found by its tag, which createRelatedMovieItem sets
								// to the same icon URL passed to loadBitmap.
								ImageView iv = (ImageView) relatedMovieContainer
										.findViewWithTag(imageUrl);
								iv.setImageBitmap(imageBitmap);
							}
						});
				if (relatedMovie == null) {
					createRelatedMovieItem(null, R.drawable.failed, rif);
				} else {

					createRelatedMovieItem(relatedMovie, 0, rif);
				}
			}
		}

	}

	/**
	 * 推荐影片单个项
	 * 
	 * @param relatedMovie
	 * @param resId
	 * @param relateMovieInfo
	 */
	private void createRelatedMovieItem(Bitmap relatedMovie, int resId,
			final RelateMovieInfo relateMovieInfo) {
		// The item layout must keep the image as child 0 and the title as child 1, because they
		// are fetched by index.
		LinearLayout item = (LinearLayout) inflater.inflate(
				R.layout.related_movie_item, null);
		final RelateMovieInfo info = relateMovieInfo;
		ImageView movie = (ImageView) item.getChildAt(0);
		movie.setTag(relateMovieInfo.getIcon());
		TextView title = (TextView) item.getChildAt(1);
		if (relatedMovie != null) {
			movie.setImageBitmap(relatedMovie);
		}
		if (resId != 0) {
			movie.setImageResource(resId);
		}
		title.setText(info.getTitle());
		// Clicking opens a new DetailActivity for the related movie as LESHI and finishes this
		// one, so related-movie hops do not stack up.
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetailActivity.this,
						DetailActivity.class);
				// The album id serves both as the page id and as albumid.
				intent.putExtra("id", info.getAlbum_id());
				intent.putExtra("name", info.getTitle());
				intent.putExtra("actor", info.getActor());
				intent.putExtra("director", info.getDirector());
				intent.putExtra("area", info.getAddress());
				intent.putExtra("runtime", info.getTime_length());
				intent.putExtra("desc", info.getIntro());
				intent.putExtra("pic", info.getIcon());
				intent.putExtra("albumid", info.getAlbum_id());
				intent.putExtra("videoid", info.getVideo_id());
				intent.putExtra("playurl", info.getPlay_url());
				intent.putExtra("resourceType", InterDataType.LESHI.toString());
				startActivity(intent);
				finish();

			}
		});
		relatedMovieContainer.addView(item);
	}
}
