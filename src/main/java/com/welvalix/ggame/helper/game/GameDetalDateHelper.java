/*
 * Fetches and caches what a game detail screen shows: the game itself, its guilds, comments,
 * recommendations and grade. It also submits scores and comments. Each request method calls
 * AppServerApi with a pair of Volley listeners. A response counts only when its result field is
 * "0"; its data field is then parsed with Gson into a field of the shared instance, and the
 * registered IChangeUiInterface is told which part changed through one of the GAME_DETAIL codes.
 * setChangeUiInterface must run first, because every request and Toast uses the context it stores,
 * and two callbacks start further requests: detail then guilds, and score then grade.
 */
package com.welvalix.ggame.helper.game;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.bean.game.GameClassifyBean;
import com.welvalix.ggame.bean.game.GameCommentBean;
import com.welvalix.ggame.bean.game.GameGradeBean;
import com.welvalix.ggame.bean.guild.GuildBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.net.AppServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameDetalDateHelper {
    
    private static GameDetalDateHelper mGDH;
    private static String TAG = "GameDetalDateHelper";
    
    /**
     * Codes passed to IChangeUiInterface.state so the screen knows which cached value to re-read:
     * 1 after the game bean, 2 after a comment page, 3 after recommendations, 4 after a guild
     * page, 5 after the grade.
     */
    public static int GAME_DETAIL = 1;
    public static int GAME_DETAIL_COMMENT = 2;
    public static int GAME_DETAIL_RELATED = 3;
    public static int GAME_DETAIL_GUILD = 4;
    public static int GAME_DETAIL_GRADLE = 5;
    
    /**
     * Sent after a submitted comment has been put at the head of the comment list, so the screen
     * can tell a new post apart from a loaded page (code 2).
     */
    public static int GAME_DETAIL_COMMENT_SUCCESS = 6;
	public static int GAME_TYPE_SELECTION = 2;
	
	private String  mCurrentSortType = "0"; // 当前排序条件(默认0)
    /**
     * May be null; responses are then still cached but nothing is notified, because every callback
     * checks it before calling state.
     */
    private IChangeUiInterface mchangeUiInterface;
    /**
     * Stays null until the first detail response with a non-null bean; each later one replaces the
     * reference.
     */
    private GameBean mGameBean = null;
    /**
     * Changed in place: pages are appended, a submitted comment goes to index 0, and the list is
     * cleared only when a comment page for another game id arrives.
     */
    private List<GameCommentBean>  mGameCommentList =  new ArrayList<GameCommentBean>();
    /**
     * Replaced by each recommendation response rather than changed in place, so a reference taken
     * from the getter before GAME_DETAIL_RELATED still holds the earlier list.
     */
    private List<GameBean> mSameCompanyGameList = new ArrayList<GameBean>();
    public  List<GameBean>getmSameCompanyGameList() {
		return mSameCompanyGameList;
	}
	public  GameGradeBean getmGameGradeBean() {
		return mGameGradeBean;
	}

	private List<GameBean> mSimilarGameList = new ArrayList<GameBean>();
	private List<GuildBean> mGuilBeanList = new ArrayList<GuildBean>();
	/**
	 * Set by setChangeUiInterface and read by every AppServerApi.getInstance call and every Toast,
	 * so a request made before it is set passes null.
	 */
	private Context mContext;
	/**
	 * Null until addClassifyGame first runs, so getmClassifyGameList can return null.
	 */
	private List<GameClassifyBean> gameClassifyBeanList;
    /**
     * Starts as an empty bean, so getmGameGradeBean returns a bean before any grade has loaded;
     * each grade response replaces it as a whole.
     */
    private GameGradeBean mGameGradeBean = new GameGradeBean();
    /**
     * Game ids whose entries the comment and guild lists hold now; null means nothing is loaded
     * yet, so the first page for any game clears the list and takes it over.
     */
    private Integer mCommentGameId = null;
    private Integer mGuildGameId = null;
	public  List<GameBean>getmSimilarGameList() {
		return mSimilarGameList;
	}
	
	private  GameDetalDateHelper() {
	    
	}
	
	 /**
	  * Double-checked locking gives one helper per process, so game and grade data stay in place
	  * after a screen closes and carry over to the next game shown. Comment and guild lists are
	  * cleared when a response for a different game arrives.
	  */
	 public static GameDetalDateHelper getInstance() {
	        if (mGDH == null) {
	            synchronized (GameDetalDateHelper.class) {
	                if (mGDH == null) {
	                    mGDH = new GameDetalDateHelper();
	                }
	            }
	        }
	        
	        return mGDH;
	    }
	 
	 /**
	  * The callbacks read both fields when they run, not when the request is made, so a later call
	  * also redirects responses that are still pending.
	  */
	 public void setChangeUiInterface(IChangeUiInterface iChangeUiInterface, Context context) {
	     this.mchangeUiInterface = iChangeUiInterface;
	     this.mContext = context;
	 }

	 
	 /**
	  * Appends with no duplicate check; getCommentList calls it only after its game-id check.
	  */
	 public void addGameCommment(List<GameCommentBean> gameCommentBeans) {
		 mGameCommentList.addAll(gameCommentBeans);
	 }
	 
	 public List<GameCommentBean>getmGameCommentList() {
		 return mGameCommentList;
	 }
	 
	 public  void addMoreGame(List<GameBean> gameBeans, final String gameType) {
		 Logger.debug(TAG, "=>addMoreGame list.size()=" + gameBeans.size());
		 Logger.debug(TAG, "=>addMoreGametype=" + gameType);
	 }
	 
	 /**
	  * Replaces the contents but keeps the same list object, so a list already obtained from
	  * getmClassifyGameList sees the new entries.
	  */
	 public  void addClassifyGame(List<GameClassifyBean> classifyBeans) {
		 if (gameClassifyBeanList == null) {
			 gameClassifyBeanList = new ArrayList<GameClassifyBean>();
		 }
		 gameClassifyBeanList.clear();
		 gameClassifyBeanList.addAll(classifyBeans);
	 }
	 
	 public List<GameClassifyBean> getmClassifyGameList() {
		 return gameClassifyBeanList;
	 }
	 
	 public GameBean getmGameBean() {
		 return mGameBean;
	 }
	 
	 /**
	  * Live list. It grows with each guild page and is cleared when the game changes.
	  */
	 public List<GuildBean> getmGuilBeanList() {
		 return mGuilBeanList;
	 }
	 
	 /**
		 * 获取游戏详情页面的推荐游戏列表
		 * 
		 * @param gameId 游戏id
		 * @param page 当前页码
		 */
		public void getRecommenList(int gameId, int page) {
			Logger.debug(TAG, "=>getRecommenList gameId=" + gameId);
			Logger.debug(TAG, "=>getRecommenList pageNum=" + page);
			// Recommendations come from AppServerApi.getGameEvents with the page number, and only
			// a non-empty result notifies GAME_DETAIL_RELATED.
			AppServerApi.getInstance(mContext).getGameEvents(gameId, page, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						Logger.debug(TAG, "=>getRecommenList onResponse:" + response);
						JSONObject jObject = new JSONObject(response);
						// Any result other than "0" is a failure here, and unlike the other
						// requests it shows no Toast. getString throws if errMsg is absent, and
						// the catch below takes that, so nothing is cached either way.
						if (!"0".equals(jObject.optString("result"))) {
							String errMsg = jObject.getString("errMsg");
							Logger.debug(TAG, "=>getRecommenList onResponse error:" + errMsg);
							return;
						}
						
						List<GameBean> list = new Gson().fromJson(jObject.optString("data"),
								new TypeToken<List<GameBean>>() {
								}.getType());
						Logger.debug(TAG, "=>getRecommenList list.size()" + list.size());						
						// Unlike comments and guilds, recommendations replace the previous list,
						// and an empty result empties it, so another game's list never stays.
						if ( null == list || 0==list.size()) {
							mSameCompanyGameList = new ArrayList<GameBean>();
							return;
						}
						mSameCompanyGameList = list;	
						
						if (null != mchangeUiInterface) {
							mchangeUiInterface.state(GAME_DETAIL_RELATED);
						}
					} catch (Exception e) {
						Logger.debug(TAG, "=>getRecommenList response Exception:" + e);
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.debug(TAG, "=>getRecommenList VolleyError:" + error);	
					// Only a timeout reaches the user, as a Toast; other Volley errors are logged
					// and the cached data stays as it was.
					if (error instanceof TimeoutError) {
						Toast.makeText(mContext, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
					} 
				} 
				
			});
		}
		 
		 /**
		  * 获取某款游戏的评分信息
		  */
		 private void getEvaluteInfo(int gameId) {	
			 Logger.debug(TAG, "=>getEvaluteInfo gameId=" + gameId);
			 // Private, and called only from setSubmitScore after a score is accepted, so the
			 // grade on screen refreshes after each accepted score.
			 AppServerApi.getInstance(mContext).getGameById(gameId, new Response.Listener<String>() {
				 
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(TAG, "=>getEvaluteInfo onResponse:" + response);
							JSONObject jObject = new JSONObject(response);
							if (!"0".equals(jObject.optString("result"))) {
								String errMsg = jObject.getString("errMsg");
								Logger.debug(TAG, "=>getEvaluteInfo onResponse error:" + errMsg);
								Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
								return;
							}
					
							GameGradeBean gameGradeBean = new Gson().fromJson(jObject.optString("data"),
									new TypeToken<GameGradeBean>() {
									}.getType());
							Logger.debug(TAG, "=>getEvaluteInfo gameGradeBean=" + gameGradeBean);
							if (null == gameGradeBean || gameGradeBean.equals(""))
								return;
							
							// The screen must read getmGameGradeBean again on GAME_DETAIL_GRADLE,
							// because the reference changes.
							mGameGradeBean = gameGradeBean;
							
							if (null != mchangeUiInterface) {
								mchangeUiInterface.state(GAME_DETAIL_GRADLE);
							}

						} catch (Exception e) {
							Logger.debug(TAG, "=>getEvaluteInfo response Exception:" + e);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.debug(TAG, "=>getEvaluteInfo VolleyError:" + error);	
					if (error instanceof TimeoutError) {
						Toast.makeText(mContext, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
					} 
				} 
				
			});
		 }
		 
		 
		 /**
		  * 提交评价
		  */
		 public void setSubmitScore(final int gameId, int score) {
			 Logger.debug(TAG, "=>setSubmitScore gameId=" + gameId);
			 // Scores are posted through AppServerApi.getGameTypeInfo with the game id and score.
			 AppServerApi.getInstance(mContext).getGameTypeInfo(gameId, score, new Response.Listener<String>() {
				 
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(TAG, "=>setSubmitScore onResponse:" + response);
							JSONObject jObject = new JSONObject(response);
							if (!"0".equals(jObject.optString("result"))) {
								String errMsg = jObject.getString("errMsg");							
								Logger.debug(TAG, "=>setSubmitScore onResponse error:" + errMsg);
								// Result "1" is handled silently: it is logged and the method
								// returns with no Toast, while any other non-zero result shows
								// errMsg. For example, result "1" shows nothing and result "2"
								// shows its message.
								if(!"1".equals(jObject.optString("result"))){							
									Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
								}
								return;
							}				
							
							// A successful submit carries no data that is used. The grade is
							// fetched again instead, so the screen is told GAME_DETAIL_GRADLE
							// rather than a code of its own.
							getEvaluteInfo(gameId);	

						} catch (Exception e) {
							Logger.debug(TAG, "=>setSubmitScore response Exception:" + e);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.debug(TAG, "=>setSubmitScore VolleyError:" + error);	
					if (error instanceof TimeoutError) {
						Toast.makeText(mContext, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
					} 
				} 
				
			});
		 }
		 
		 /**
		  * 提交评论
		  */
		 public void setSubmitComment(String comment, final int gameId) {
			 Logger.debug(TAG, "=>setSubmitComment gameId=" + gameId);
			 AppServerApi.getInstance(mContext).postGameComment(comment, gameId, new Response.Listener<String>() {
				 
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(TAG, "=>setSubmitComment onResponse:" + response);
							JSONObject jObject = new JSONObject(response);
							if (!"0".equals(jObject.optString("result"))) {
								String errMsg = jObject.getString("errMsg");
								Logger.debug(TAG, "=>setSubmitComment onResponse error:" + errMsg);
								Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
								return;
							}
					
							GameCommentBean gameCommentBean = new Gson().fromJson(jObject.optString("data"),
									new TypeToken<GameCommentBean>() {
									}.getType());
							
							Logger.debug(TAG, "=>setSubmitComment gameCommentBean.=" + gameCommentBean);
							if (null == gameCommentBean)
								return;
							// Index 0 puts the new comment ahead of loaded pages. mCommentGameId
							// is not changed here, so if the list belongs to another game, the
							// next comment page for this game clears it, the new entry included.
							mGameCommentList.add(0, gameCommentBean);
							
							if (null != mchangeUiInterface) {
								mchangeUiInterface.state(GAME_DETAIL_COMMENT_SUCCESS);
							}

						} catch (Exception e) {
							Logger.debug(TAG, "=>setSubmitComment response Exception:" + e);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.debug(TAG, "=>setSubmitComment VolleyError:" + error);	
					if (error instanceof TimeoutError) {
						Toast.makeText(mContext, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
					} 
				} 
				
			});
		 }
		 
		 /**
			 * 获取游戏的评论列表
			 * 
			 * @param gameId 游戏id
			 * @param page 页码
			 */
			public void getCommentList(final int gameId,int page) {
				
				// Comment pages are fetched through AppServerApi.getGameRanking with the game id
				// and page.
				AppServerApi.getInstance(mContext).getGameRanking(gameId, page, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(TAG, "=>getMoreGameList onResponse:" + response);
							JSONObject jObject = new JSONObject(response);
							if (!"0".equals(jObject.optString("result"))) {
								String errMsg = jObject.getString("errMsg");
								Logger.debug(TAG, "=>getMoreGameList onResponse error:" + errMsg);
								Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
								return;
							}
							
							List<GameCommentBean> list = new Gson().fromJson(jObject.optString("data"),
									new TypeToken<List<GameCommentBean>>() {
									}.getType());
							// The id check runs before the empty check, so switching games clears
							// old comments even when the new game's first page is empty, though no
							// event fires then. Example: the list holds 10 comments of game 7; a
							// page for game 9 with 3 items clears the list, sets the id to 9 and
							// leaves 3; the next page of game 9 with 3 more gives 6. Only the id
							// is compared, so fetching one page twice appends it twice.
							if (!Integer.valueOf(gameId).equals(mCommentGameId)) {
								mGameCommentList.clear();
								mCommentGameId = gameId;
							}
							Logger.debug(TAG, "=>getMoreGameList list.size()" + list.size());
							if (null == list || 0 == list.size())
								return;

							addGameCommment(list);							
							Logger.debug(TAG, "=>getMoreGameList mCurrentSortType=" + mCurrentSortType);
							
							if (null != mchangeUiInterface) {
								mchangeUiInterface.state(GAME_DETAIL_COMMENT);
							}

						} catch (Exception e) {
							Logger.debug(TAG, "=>getMoreGameList response Exception:" + e);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(TAG, "=>getMoreGameList VolleyError:" + error);	
						if (error instanceof TimeoutError) {
							Toast.makeText(mContext, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
						} 
					} 
					
				});
			}		 
			
		 /**
		 * 获取游戏详情页面当前游戏信息
		 * 
		 * @param gameId 游戏id
		 * @param pageNum 页码 
		 */
		public void getDetailGameList(final int gameId, final int pageNum) {
			
			// pageNum is not sent with the detail request; it is passed on to the guild request
			// that follows a successful load.
			AppServerApi.getInstance(mContext).getGameDetail(gameId,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								Logger.debug(TAG, "=>getDetailGameList onResponse:" + response);
								JSONObject jObject = new JSONObject(response);
								if (!"0".equals(jObject.optString("result"))) {
									String errMsg = jObject.getString("errMsg");
									Logger.debug(TAG, "=>getDetailGameList onResponse error:" + errMsg);
									Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
									return;
								}
								
								// A null bean leaves the previous game in place and returns before
								// notifying or loading guilds.
								GameBean gameBean = new Gson().fromJson(jObject.optString("data"),
										new TypeToken<GameBean>() {
										}.getType());
								Logger.debug(TAG, "=>getDetailGameList gameBean=" + gameBean);
								if (null == gameBean)
									return;
								mGameBean = gameBean;					
								
								Logger.debug(TAG, "=>getDetailGameList mCurrentSortType=" + mCurrentSortType);
								
								if (null != mchangeUiInterface) {
									// The screen hears about the game before guilds are requested,
									// so it can show the game while guilds load. A failed or null
									// detail response never starts the guild request.
									mchangeUiInterface.state(GAME_DETAIL);
								}
								getDetailGuildListByGame(gameId, pageNum);

							} catch (Exception e) {
								Logger.debug(TAG, "=>getDetailGameList response Exception:" + e);
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener(){

						@Override
						public void onErrorResponse(VolleyError error) {
							Logger.debug(TAG, "=>getDetailGameList VolleyError:" + error);	
							if (error instanceof TimeoutError) {
								Toast.makeText(mContext, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
							} 
						} 
						
					});
		}
		
		
	/**
	 * 获取某一游戏的公会列表
	 */
	public void getDetailGuildListByGame(final int gameId, int pageNum) {

		// Guild pages come from AppServerApi.getGameComments with the page number. The method is
		// public, so further pages of the same game can be requested without reloading the detail.
		AppServerApi.getInstance(mContext).getGameComments(gameId,
				pageNum, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(TAG, "=>getDetailGuildListByGame onResponse:" + response);
							JSONObject jObject = new JSONObject(response);
							if (!"0".equals(jObject.optString("result"))) {
								String errMsg = jObject.getString("errMsg");
								Logger.debug(TAG, "=>getDetailGuildListByGame onResponse error:" + errMsg);
								Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
								return;
							}
							
							List<GuildBean> list = new Gson().fromJson(jObject.optString("data"),
									new TypeToken<List<GuildBean>>() {
									}.getType());
							Logger.debug(TAG, "=>getDetailGuildListByGame list=" + list.size());
							if (null == list)
								return;
							// Guilds are appended within one game and cleared when the game
							// changes. An empty but non-null list still fires GAME_DETAIL_GUILD.
							if (!Integer.valueOf(gameId).equals(mGuildGameId)) {
								mGuilBeanList.clear();
								mGuildGameId = gameId;
							}
							mGuilBeanList.addAll(list);					
							
							Logger.debug(TAG, "=>getDetailGuildListByGame mCurrentSortType=" + mCurrentSortType);
							
							if (null != mchangeUiInterface) {
								mchangeUiInterface.state(GAME_DETAIL_GUILD);
							}

						} catch (Exception e) {
							Logger.debug(TAG, "=>getDetailGuildListByGame response Exception:" + e);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.debug(TAG, "=>getDetailGuildListByGame VolleyError:" + error);	
					if (error instanceof TimeoutError) {
						Toast.makeText(mContext, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
					} 
				} 
				
			});
	}



	 
	/**
	 * Single callback through which the helper reports what changed. The int is one of the
	 * GAME_DETAIL codes, and the screen then reads the matching data through the getters.
	 */
	public interface IChangeUiInterface{
        public void state(int i);    
    }
	
	
}
