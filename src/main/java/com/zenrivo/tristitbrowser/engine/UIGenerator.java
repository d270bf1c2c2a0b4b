/*
 * Turns JSON page descriptions into LWUIT forms, dialogs and components, and wires their commands
 * and buttons to navigation, dialogs and form submission. A page arrives through generate, from an
 * Android asset or over the network. parseJSON dispatches on its type; a form is pushed onto the
 * UIStorage screen stack and an optional style sheet is loaded. parsingForm then builds the form
 * top-down through the parse methods, and endParsing hides the loading indicator and shows it.
 * genForm, styleJSON and genDialog are shared by parse methods, image-download callbacks and
 * action listeners, so their values when a callback runs matter.
 */
package com.zenrivo.tristitbrowser.engine;

import com.sun.lwuit.Button;
import com.sun.lwuit.CheckBox;
import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.CoordinateLayout;
import com.sun.lwuit.layouts.FlowLayout;
import com.sun.lwuit.layouts.GridLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;
import com.zenrivo.tristitbrowser.android.LWUITActivity;
import com.zenrivo.tristitbrowser.connection.Connection;
import com.zenrivo.tristitbrowser.connection.DataListener;
import com.zenrivo.tristitbrowser.connection.ErrorListener;
import com.zenrivo.tristitbrowser.connection.ImageCache;
import com.zenrivo.tristitbrowser.controller.Controller;
import com.zenrivo.tristitbrowser.util.JSONArray;
import com.zenrivo.tristitbrowser.util.JSONException;
import com.zenrivo.tristitbrowser.util.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

@SuppressWarnings("unchecked")
public class UIGenerator {
	/**
	 * Icon slots for setIconSafely(Button, Image, int). A button's img_p, img_s and img images
	 * arrive with PRESSED, ROLLOVER and NORMAL respectively.
	 */
	static final int PRESSED = 1;
	static final int ROLLOVER = 2;
	static final int NORMAL = 3;
	/**
	 * Thread of the page request in flight, as returned by getJSONDataForNewPage. killMainThread
	 * interrupts and clears it, and the next request replaces it.
	 */
	private Thread main;
	private static UIGenerator INSTANCE = null;
	/**
	 * The form being built, and afterwards the one showCurrentForm shows; back() reassigns it to
	 * the screen under the popped one. Image callbacks and action listeners read this field when
	 * they run, not when they were created.
	 */
	public GeneratedForm genForm;
	/**
	 * Raw text of the style sheet named by a form's style_url. It and styleJSON change only when a
	 * form has style_url, so a page without one keeps the previous sheet for id lookups.
	 */
	private String styleString;
	/**
	 * Parsed style sheet whose top-level keys are style ids looked up by parseStyle and the alert
	 * code. It stays null until some sheet parses.
	 */
	private JSONObject styleJSON;

	/**
	 * Dialog last built by an alert action. The other actions, except media and alert itself,
	 * dispose it first when it is visible.
	 */
	GeneratedDialog genDialog;

	/**
	 * Creates the single shared instance on the first call and returns that same instance on every
	 * call.
	 */
	public static UIGenerator getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new UIGenerator();
		}
		return INSTANCE;
	}

	public void generate(String url) {
		if (!Connection.getInstance().webRoot.startsWith("file://")
				&& !url.startsWith("file://")) {
			generateUIFromURL(url);
		} else {
			if (url.startsWith("file://")) {
				generateUIFromFile(url.substring(7));
			} else {
				generateUIFromFile(url);
			}
		}
	}

	/**
	 * Reads a whole asset as UTF-8 text, in 2048-character chunks, through the current activity's
	 * asset manager. It returns null both for an empty asset and when opening or reading fails.
	 * The stack trace is printed, so callers only ever see the null.
	 */
	public String readFromFile(String path) {
		InputStream is = null;
		String data = null;

		try {
			is = LWUITActivity.currentActivity.getAssets().open(path);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			char[] buf = new char[2048];
			StringBuilder builder = new StringBuilder();
			int len = 0;
			while ((len = reader.read(buf)) != -1) {
				builder.append(buf, 0, len);
			}
			// An empty asset leaves data null, so callers treat it exactly like a read failure.
			if (builder.length() > 0)
				data = builder.toString();

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			// The stream is closed on success and failure alike; a failure to close is only
			// printed and does not change the returned text.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	/**
	 * Builds a page from an asset synchronously on the calling thread. A missing, unreadable or
	 * empty asset shows the error dialog with the text error instead.
	 */
	public void generateUIFromFile(String path) {
		String data = readFromFile(path);
		if (data != null) {
			generateUIFromText(data);
		} else {
			Controller.getInstance().showErrorDialog("error");
		}

	}

	/**
	 * Before the request, any page load still running is interrupted, so that a late reply cannot
	 * build a stale page, and pending downloads are dropped. The interrupt closes the old loading
	 * indicator before the new one is shown, which stays up until endParsing or an error.
	 */
	public void generateUIFromURL(final String url) {
		killMainThread();
		Controller.getInstance().showLoading();
		Connection.getInstance().killDownloadQueue();
		DataListener dataListener = new DataListener() {

			public void loadData(byte[] data) {
				// Nothing is built when data is null or when the thread running this callback has
				// been interrupted, which is what killMainThread does to the thread held in main.
				if (data != null && !Thread.currentThread().isInterrupted()) {
					try {
						// Pages are decoded as UTF-8, which every Java platform must support, so
						// the empty catch is not reached in practice.
						String json = new String(data, "UTF-8");
						generateUIFromText(json);
					} catch (UnsupportedEncodingException e) {
					}
				}
			}
		};

		// A failed page request only shows the error text.
		ErrorListener errorListener = new ErrorListener() {

			public void errorOccured(String data) {
				Controller.getInstance().showErrorDialog(data);
			}
		};
		// The returned thread is stored so a later request, or back(), can interrupt it through
		// killMainThread.
		main = Connection.getInstance().getJSONDataForNewPage(url, dataListener,
				errorListener);
	}

	/**
	 * Acts only while the request thread is still alive. A finished thread is left in main and
	 * skipped, and no loading indicator is closed for it, since endParsing or parseWebLink already
	 * did that.
	 */
	public void killMainThread() {
		if (main != null && main.isAlive()) {
			main.interrupt();
			// Clearing main makes repeated calls harmless: the second call sees null and does
			// nothing.
			main = null;
			Controller.getInstance().closeLoading();
		}
	}

	/**
	 * Common entry for page text from assets, network replies and submit responses. Unknown page
	 * types fall through parseJSON without effect.
	 */
	public void generateUIFromText(String json) {
		parseJSON(json);
	}

	/**
	 * Runs as the last step of parsingForm. The loading indicator is closed first, then the form
	 * is shown on the display thread through showCurrentForm.
	 */
	public void endParsing() {
		Controller.getInstance().closeLoading();
		showCurrentForm();
	}

	/**
	 * The top-level object must hold an int under UIConstants.TYPE. FORM builds a page and
	 * WEB_LINK hands a URL to the platform; any other value is ignored. Malformed text or a
	 * missing key raises JSONException, whose message goes to the error dialog.
	 */
	private void parseJSON(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			int type = obj.getInt(UIConstants.TYPE);
			if (type == UIConstants.FORM) {
				parseForm(obj);
			} else if (type == UIConstants.WEB_LINK) {
				parseWebLink(obj);
			}
		} catch (JSONException ex) {
			Controller.getInstance().showErrorDialog(ex.getMessage());
		}
	}

	private Form parseForm(JSONObject obj) {
		// The new form becomes genForm and is pushed onto the screen stack before anything is
		// parsed, so it is on the stack even if parsing later fails.
		genForm = new GeneratedForm();
		UIStorage.getInstance().pushScreen(genForm);
		try {
			final JSONObject form = obj.getJSONObject("form");
			// With a style_url the sheet must be loaded before parsingForm runs, because
			// parseStyle resolves style ids against styleJSON.
			if (form.has("style_url")) {
				final String styleUrl = form.getString("style_url");
				if (Connection.getInstance().webRoot.startsWith("file://")
						|| styleUrl.startsWith("file://")) {
					if (styleUrl.startsWith("file://")) {
						styleString = readFromFile(styleUrl.substring(7));
					} else {
						styleString = readFromFile(styleUrl);
					}
					// A missing or unreadable sheet leaves styleJSON as it was. A malformed one
					// shows an error, yet the form is still parsed below.
					if (styleString != null) {
						try {
							styleJSON = new JSONObject(styleString);
						} catch (JSONException ex) {
							Controller.getInstance().showErrorDialog(
									ex.getMessage());
						}
					}

					try {
						parsingForm(form);
					} catch (JSONException ex) {
						Controller.getInstance().showErrorDialog(
								ex.getMessage());
					}
				} else {

					// Remote sheet: parsingForm runs inside this callback, so the form is built
					// only once the download returns, and parseForm returns genForm before it is
					// filled.
					DataListener listener = new DataListener() {

						public void loadData(byte[] data) {
							// When data is null the sheet is skipped but the form is still built
							// without it.
							if (data != null) {
								// The sheet bytes are decoded with the platform default charset,
								// not the UTF-8 used for pages.
								styleString = new String(data);
								try {
									styleJSON = new JSONObject(styleString);
								} catch (JSONException ex) {
									Controller.getInstance().showErrorDialog(
											ex.getMessage());
								}
							}
							try {
								UIGenerator.this.parsingForm(form);
							} catch (JSONException ex) {
								Controller.getInstance().showErrorDialog(
										ex.getMessage());
							}
						}
					};
					// No error listener is passed for the style sheet download.
					Connection.getInstance().getJSONData(
							form.getString("style_url"), listener, null);
				}
			} else {
				// Without a style_url the form is built immediately against whatever styleJSON
				// already holds.
				parsingForm(form);
			}
		} catch (JSONException ex) {
			Controller.getInstance().showErrorDialog(ex.getMessage());
		}
		return genForm;
	}

	/**
	 * Applies form properties in a fixed order and finishes with endParsing, which shows the form.
	 * formdata must be read before components, because each field parser registers a named field
	 * only when genForm.isFormBased() is already true. Any JSONException aborts the remaining
	 * steps, including endParsing.
	 */
	private void parsingForm(JSONObject form) throws JSONException {
		if (form.has("layout")) {
			// An unknown layout code keeps the form's existing layout and layout type. Coordinate
			// layout needs the width and height keys and grid layout the column and row keys; a
			// missing one throws.
			int layout = form.getInt("layout");
			if (layout == UIConstants.FLOWLAYOUT) {
				genForm.setLayoutType(layout);
				genForm.setLayout(new FlowLayout());
			} else if (layout == UIConstants.BORDERLAYOUT) {
				genForm.setLayoutType(layout);
				genForm.setLayout(new BorderLayout());
			} else if (layout == UIConstants.BOXLAYOUT_X) {
				genForm.setLayoutType(layout);
				genForm.setLayout(new BoxLayout(BoxLayout.X_AXIS));
			} else if (layout == UIConstants.BOXLAYOUT_Y) {
				genForm.setLayoutType(layout);
				genForm.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
			} else if (layout == UIConstants.COORDINATELAYOUT) {
				genForm.setLayoutType(layout);
				int layW = form.getInt(UIConstants.LAYOUT_WIDTH);
				int layH = form.getInt(UIConstants.LAYOUT_HEIGHT);
				genForm.setLayout(new CoordinateLayout(layW, layH));
			} else if (layout == UIConstants.GRIDLAYOUT) {
				int col = form.getInt(UIConstants.LAYOUT_COL);
				int row = form.getInt(UIConstants.LAYOUT_ROW);
				genForm.setLayoutType(layout);
				// GridLayout takes rows first, so col 2 and row 3 give a grid of three rows and
				// two columns.
				genForm.setLayout(new GridLayout(row, col));
			}
		}
		if (form.has("scroll")) {
			// One value sets scrolling for both axes. Two values set X then Y, so [false, true]
			// scrolls vertically only. Other lengths are ignored.
			JSONArray ar = form.getJSONArray("scroll");
			if (ar.length() == 1) {
				boolean scr = ar.getBoolean(0);
				genForm.setScrollable(scr);
			} else if (ar.length() == 2) {
				boolean xScr = ar.getBoolean(0);
				boolean yScr = ar.getBoolean(1);
				genForm.setScrollableX(xScr);
				genForm.setScrollableY(yScr);
			}
		}

		// Marks the form as submittable. The formdata object later supplies the submit URL, method
		// and optional field list to the submit action.
		if (form.has("formdata")) {
			genForm.setFormBased(true);
			JSONObject formdata = form.getJSONObject("formdata");
			genForm.setFormdata(formdata);
		}
		if (form.has(UIConstants.TITLE)) {

			genForm.setTitle(form.getString(UIConstants.TITLE));
		}

		// title_com configures the form's own title Label rather than adding a new component.
		if (form.has("title_com")) {
			JSONObject titleObj = form.getJSONObject("title_com");
			parseTitleLabel(titleObj);
		}
		// Commands are parsed before components, and a single listener for all of them is attached
		// to the form at the end of parseCommands.
		if (form.has("commands")) {
			JSONArray commands = form.getJSONArray("commands");
			parseCommands(commands);
		}
		if (form.has("components")) {
			JSONArray comps = form.getJSONArray("components");
			parseComponents(comps);
		}
		// The form's style is applied after its components are added and touches only the form's
		// own styles, not its children's.
		if (form.has("style")) {
			JSONObject sty = form.getJSONObject("style");
			parseStyle(sty, genForm);
		}
		// Both transition and transition2 are parsed, so one can set the in animator and the other
		// the out animator. When both target the same direction, the second wins.
		if (form.has("transition")) {
			JSONObject transition = form.getJSONObject("transition");
			parseTransitions(transition);
		}
		if (form.has("transition2")) {
			JSONObject transition = form.getJSONObject("transition2");
			parseTransitions(transition);
		}
		endParsing();
	}

	/**
	 * Supports the types empty, fade and slide, compared case-insensitively. Other types, and
	 * objects without a type, change nothing. Without an in key the animator becomes the in
	 * transition; in set to false makes it the out transition.
	 */
	private void parseTransitions(JSONObject transition) throws JSONException {
		if (transition.has("type")) {
			String type = transition.getString("type");
			if (type.equalsIgnoreCase("empty")) {
				if (transition.has("in")) {
					boolean in = transition.getBoolean("in");
					if (in) {
						genForm.setTransitionInAnimator(CommonTransitions
								.createEmpty());
					} else {
						genForm.setTransitionOutAnimator(CommonTransitions
								.createEmpty());
					}
				} else {
					genForm.setTransitionInAnimator(CommonTransitions
							.createEmpty());
				}

			} else if (type.equalsIgnoreCase("fade")) {
				// Fade lasts 500 milliseconds unless duration is given.
				int duration = 500;
				if (transition.has("duration")) {
					duration = transition.getInt("duration");
				}
				if (transition.has("in")) {
					boolean in = transition.getBoolean("in");
					if (in) {
						genForm.setTransitionInAnimator(CommonTransitions
								.createFade(duration));
					} else {
						genForm.setTransitionOutAnimator(CommonTransitions
								.createFade(duration));
					}
				} else {
					genForm.setTransitionInAnimator(CommonTransitions
							.createFade(duration));
				}
			} else if (type.equalsIgnoreCase("slide")) {
				// Slide defaults to horizontal, forward false and 500 milliseconds. Only stype v,
				// in any case, switches it to vertical.
				int t = CommonTransitions.SLIDE_HORIZONTAL;
				boolean forward = false;
				int duration = 500;
				if (transition.has("stype")) {
					if (transition.getString("stype").equalsIgnoreCase("v")) {
						t = CommonTransitions.SLIDE_VERTICAL;
					}
				}
				if (transition.has("forward")) {
					forward = transition.getBoolean("forward");
				}
				if (transition.has("duration")) {
					duration = transition.getInt("duration");
				}
				CommonTransitions trans;
				// fast set to true selects createFastSlide; fast false, or no fast key, uses
				// createSlide with the same arguments.
				if (transition.has("fast")) {
					if (transition.getBoolean("fast")) {
						trans = CommonTransitions
								.createFastSlide(t, forward, duration);
					} else {
						trans = CommonTransitions
								.createSlide(t, forward, duration);
					}
				} else {
					trans = CommonTransitions
							.createSlide(t, forward, duration);
				}
				if (transition.has("in")) {
					boolean in = transition.getBoolean("in");
					if (in) {
						genForm.setTransitionInAnimator(trans);
					} else {
						genForm.setTransitionOutAnimator(trans);
					}
				} else {
					genForm.setTransitionInAnimator(trans);
				}

			}
		}
	}

	/**
	 * Configures the existing title Label of genForm. The text array holds the text and an
	 * optional position code, LEFT by default; a code other than the four handled leaves the text
	 * position unchanged.
	 */
	private void parseTitleLabel(JSONObject obj) throws JSONException {
		final Label lbl = genForm.getTitleComponent();
		if (obj.has("text")) {
			final JSONArray ar = obj.getJSONArray("text");
			lbl.setText(ar.getString(0));
			int algn = UIConstants.LEFT;
			if (ar.length() > 1) {
				algn = ar.getInt(1);
			}
			if (UIConstants.LEFT == algn) {
				lbl.setTextPosition(Label.LEFT);
			} else if (UIConstants.RIGHT == algn) {
				lbl.setTextPosition(Label.RIGHT);
			} else if (UIConstants.TOP == algn) {
				lbl.setTextPosition(Label.TOP);
			} else if (UIConstants.BOTTOM == algn) {
				lbl.setTextPosition(Label.BOTTOM);
			}
		}
		// gap is passed unchanged to setGap.
		if (obj.has("gap")) {
			int gap = obj.getInt("gap");
			lbl.setGap(gap);
		}

		// The img array is [url, cache, width, height], and only url is required.
		if (obj.has("img")) {
			final JSONArray imgs = obj.getJSONArray("img");
			final String url = imgs.getString(0);
			DataListener listener = new DataListener() {

				public void loadData(byte[] data) {
					if (data != null) {
						try {
							Image image = Image.createImage(data, 0,
									data.length);
							// Scaling depends on the cache flag being present, because it sits at
							// index 1. For example, ["t.png", false, 40] scales to width 40, and a
							// fourth value of 30 then rescales the height to 30 after the width
							// step.
							if (imgs.length() >= 2) {
								boolean cache = imgs.getBoolean(1);
								if (cache) {
									// With cache true the URL is passed to
									// ImageCache.savePermanent before scaling; the cache call does
									// not use the decoded image.
									ImageCache.getInstance().savePermanent(url);
								}
								if (imgs.length() >= 3) {
									int w = imgs.getInt(2);
									image = image.scaledWidth(w);
									if (imgs.length() >= 4) {
										int h = imgs.getInt(3);
										image = image.scaledHeight(h);
									}
								}

							}
							// The icon goes through setIconSafely, which queues the change on the
							// display thread and revalidates genForm.
							UIGenerator.this.setIconSafely(lbl, image);

						} catch (Throwable e) {
						}
					}
				}
			};
			ErrorListener errorListener = new ErrorListener() {

				public void errorOccured(String data) {
					Controller.getInstance().showErrorDialog(data);
				}
			};
			// A null Runnable means nothing is queued; otherwise the download waits in the queue
			// that generateUIFromURL clears for a new page.
			Runnable t = Connection.getInstance().getLWUITImageFromURL(url,
					listener, errorListener);
			if (t != null) {
				Connection.getInstance().addDownloadQueue(t);
			}

		}
		// The style is applied after text and image setup, so a style id is resolved against the
		// sheet loaded for this form.
		if (obj.has("style")) {
			JSONObject style = obj.getJSONObject("style");
			parseStyle(style, lbl);
		}
		// align sets the alignment of the label's current style through getStyle. Codes other than
		// LEFT, RIGHT and CENTER change nothing.
		if (obj.has("align")) {
			int alignment = obj.getInt("align");
			if (alignment == UIConstants.LEFT) {
				lbl.getStyle().setAlignment(Component.LEFT);
			} else if (alignment == UIConstants.RIGHT) {
				lbl.getStyle().setAlignment(Component.RIGHT);
			} else if (alignment == UIConstants.CENTER) {
				lbl.getStyle().setAlignment(Component.CENTER);
			}
		}
		// x and y set the position directly, and w and h the preferred size; each key is optional.
		if (obj.has("x")) {
			lbl.setX(obj.getInt("x"));
		}
		if (obj.has("y")) {
			lbl.setY(obj.getInt("y"));
		}
		if (obj.has("w")) {
			lbl.setPreferredW(obj.getInt("w"));
		}
		if (obj.has("h")) {
			lbl.setPreferredH(obj.getInt("h"));
		}
	}

	/**
	 * Each entry is an array whose first string names the component kind and whose other elements
	 * are component objects, for example ["buttons", {...}, {...}]. Components go straight onto
	 * genForm.
	 */
	private void parseComponents(JSONArray comps) throws JSONException {
		for (int m = 0; m < comps.length(); m++) {
			JSONArray item = comps.getJSONArray(m);
			parseComponentsInside(item, genForm);
		}
	}

	/**
	 * Builds a nested container. Its children are parsed recursively through parseComponentsInside
	 * before the container itself is positioned, styled and added to parent.
	 */
	private void parseContainer(JSONObject obj, GeneratedImpl parent)
			throws JSONException {
		GeneratedContainer con = new GeneratedContainer();
		// Layout codes follow the same rules as for the form: unknown codes keep the container's
		// default layout and type.
		if (obj.has("layout")) {
			int layout = obj.getInt("layout");
			if (layout == UIConstants.FLOWLAYOUT) {
				con.setLayoutType(layout);
				con.setLayout(new FlowLayout());
			} else if (layout == UIConstants.BORDERLAYOUT) {
				con.setLayoutType(layout);
				con.setLayout(new BorderLayout());
			} else if (layout == UIConstants.BOXLAYOUT_X) {
				con.setLayoutType(layout);
				con.setLayout(new BoxLayout(BoxLayout.X_AXIS));
			} else if (layout == UIConstants.BOXLAYOUT_Y) {
				con.setLayoutType(layout);
				con.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
			} else if (layout == UIConstants.COORDINATELAYOUT) {
				con.setLayoutType(layout);
				int layW = obj.getInt(UIConstants.LAYOUT_WIDTH);
				int layH = obj.getInt(UIConstants.LAYOUT_HEIGHT);
				con.setLayout(new CoordinateLayout(layW, layH));
			} else if (layout == UIConstants.GRIDLAYOUT) {
				int col = obj.getInt(UIConstants.LAYOUT_COL);
				int row = obj.getInt(UIConstants.LAYOUT_ROW);
				con.setLayoutType(layout);
				con.setLayout(new GridLayout(row, col));
			}
		}

		// Children are added to con, so their border-layout placement is checked against con's
		// layout type, not the form's.
		if (obj.has("components")) {
			JSONArray comps = obj.getJSONArray("components");
			for (int m = 0; m < comps.length(); m++) {
				JSONArray item = comps.getJSONArray(m);
				parseComponentsInside(item, con);
			}
		}
		if (obj.has("x")) {
			con.setX(obj.getInt("x"));
		}
		if (obj.has("y")) {
			con.setY(obj.getInt("y"));
		}
		if (obj.has("w")) {
			con.setPreferredW(obj.getInt("w"));
		}
		if (obj.has("h")) {
			con.setPreferredH(obj.getInt("h"));
		}
		if (obj.has("style")) {
			JSONObject style = obj.getJSONObject("style");
			parseStyle(style, con);
		}
		// A null parent means the form. Under a border-layout parent the child must carry
		// BORDERLYT_ALIGN. A missing key throws, and a value matching none of the five positions
		// leaves the container unattached.
		if (parent == null)
			parent = genForm;
		if (parent.getLayoutType() == UIConstants.BORDERLAYOUT) {
			int lytAlgn = obj.getInt(UIConstants.BORDERLYT_ALIGN);
			if (lytAlgn == UIConstants.BWEST) {
				parent.addGenComponent(con, BorderLayout.WEST);
			} else if (lytAlgn == UIConstants.BEAST) {
				parent.addGenComponent(con, BorderLayout.EAST);
			} else if (lytAlgn == UIConstants.BSOUTH) {
				parent.addGenComponent(con, BorderLayout.SOUTH);
			} else if (lytAlgn == UIConstants.BNORTH) {
				parent.addGenComponent(con, BorderLayout.NORTH);
			} else if (lytAlgn == UIConstants.BCENTER) {
				parent.addGenComponent(con, BorderLayout.CENTER);
			}
		} else {
			parent.addGenComponent(con);
		}

	}

	/**
	 * Builds an alert dialog the way a container is built but returns it instead of adding it
	 * anywhere. The caller sets timeout, style and margins and shows it.
	 */
	private GeneratedDialog parseDialog(JSONObject obj) throws JSONException {
		GeneratedDialog con = new GeneratedDialog();
		if (obj.has("layout")) {
			int layout = obj.getInt("layout");
			if (layout == UIConstants.FLOWLAYOUT) {
				con.setLayoutType(layout);
				con.setLayout(new FlowLayout());
			} else if (layout == UIConstants.BORDERLAYOUT) {
				con.setLayoutType(layout);
				con.setLayout(new BorderLayout());
			} else if (layout == UIConstants.BOXLAYOUT_X) {
				con.setLayoutType(layout);
				con.setLayout(new BoxLayout(BoxLayout.X_AXIS));
			} else if (layout == UIConstants.BOXLAYOUT_Y) {
				con.setLayoutType(layout);
				con.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
			} else if (layout == UIConstants.COORDINATELAYOUT) {
				con.setLayoutType(layout);
				int layW = obj.getInt(UIConstants.LAYOUT_WIDTH);
				int layH = obj.getInt(UIConstants.LAYOUT_HEIGHT);
				con.setLayout(new CoordinateLayout(layW, layH));
			} else if (layout == UIConstants.GRIDLAYOUT) {
				int col = obj.getInt(UIConstants.LAYOUT_COL);
				int row = obj.getInt(UIConstants.LAYOUT_ROW);
				con.setLayoutType(layout);
				con.setLayout(new GridLayout(row, col));
			}
		}

		// Dialog children are parsed with the dialog as parent, so fields named inside it are
		// registered in genForm like any other field.
		if (obj.has("components")) {
			JSONArray comps = obj.getJSONArray("components");
			for (int m = 0; m < comps.length(); m++) {
				JSONArray item = comps.getJSONArray(m);
				parseComponentsInside(item, con);
			}
		}
		if (obj.has("x")) {
			con.setX(obj.getInt("x"));
		}
		if (obj.has("y")) {
			con.setY(obj.getInt("y"));
		}
		if (obj.has("w")) {
			con.setPreferredW(obj.getInt("w"));
		}
		if (obj.has("h")) {
			con.setPreferredH(obj.getInt("h"));
		}
		if (obj.has("style")) {
			JSONObject style = obj.getJSONObject("style");
			parseStyle(style, con);
		}

		return con;
	}

	/**
	 * Dispatches on the kind string, ignoring case; unknown kinds are skipped. Each kind's objects
	 * are parsed in array order and so are added to con in that order.
	 */
	private void parseComponentsInside(JSONArray item, GeneratedImpl con)
			throws JSONException {
		if (item.getString(0).equalsIgnoreCase("buttons")) {
			for (int i = 1; i < item.length(); i++) {
				JSONObject button = item.getJSONObject(i);
				parseButton(button, con);
			}
		}
		if (item.getString(0).equalsIgnoreCase("labels")) {
			for (int i = 1; i < item.length(); i++) {
				JSONObject lbl = item.getJSONObject(i);
				parseLabel(lbl, con);
			}
		}
		if (item.getString(0).equalsIgnoreCase("textfields")) {
			for (int i = 1; i < item.length(); i++) {
				JSONObject tField = item.getJSONObject(i);
				parseTextField(tField, con);
			}
		}
		if (item.getString(0).equalsIgnoreCase("checkbox")) {
			for (int i = 1; i < item.length(); i++) {
				JSONObject cbox = item.getJSONObject(i);
				parseCheckbox(cbox, con);
			}
		}
		if (item.getString(0).equalsIgnoreCase("textareas")) {
			for (int i = 1; i < item.length(); i++) {
				JSONObject tArea = item.getJSONObject(i);
				parseTextArea(tArea, con);
			}
		}
		if (item.getString(0).equalsIgnoreCase("containers")) {
			for (int i = 1; i < item.length(); i++) {
				JSONObject container = item.getJSONObject(i);
				parseContainer(container, con);
			}
		}
	}

	/**
	 * A text area is registered by name only on form-based pages. Registration comes before
	 * configuration, so the submit code later reads this very instance and its current text.
	 */
	private void parseTextArea(JSONObject obj, GeneratedImpl parent)
			throws JSONException {
		TextArea tArea = new TextArea();
		if (genForm.isFormBased()) {
			if (obj.has("name")) {
				String name = obj.getString("name");
				genForm.addField(name, tArea);
			}
		}
		if (obj.has("col")) {
			int col = obj.getInt("col");
			tArea.setColumns(col);
		}
		if (obj.has("row")) {
			int row = obj.getInt("row");
			tArea.setRows(row);
		}
		if (obj.has("set")) {
			// set must be exactly [enabled, editable, growByContent]; any other length is ignored.
			JSONArray ar = obj.getJSONArray("set");
			if (ar.length() == 3) {
				boolean enable = ar.getBoolean(0);
				boolean editable = ar.getBoolean(1);
				boolean growByContent = ar.getBoolean(2);
				tArea.setGrowByContent(growByContent);
				tArea.setEditable(editable);
				tArea.setEnabled(enable);

			}
		}
		if (obj.has("text")) {
			// Only the first element of the text array is used.
			tArea.setText(obj.getJSONArray("text").getString(0));
		}
		if (obj.has("style")) {
			JSONObject style = obj.getJSONObject("style");
			parseStyle(style, tArea);
		}
		// Alignment is copied into the unselected, selected and disabled styles so it holds in
		// every state.
		if (obj.has("align")) {
			int alignment = obj.getInt("align");
			if (alignment == UIConstants.LEFT) {
				tArea.getUnselectedStyle().setAlignment(Component.LEFT);
				tArea.getSelectedStyle().setAlignment(Component.LEFT);
				tArea.getDisabledStyle().setAlignment(Component.LEFT);
			} else if (alignment == UIConstants.RIGHT) {
				tArea.getUnselectedStyle().setAlignment(Component.RIGHT);
				tArea.getSelectedStyle().setAlignment(Component.RIGHT);
				tArea.getDisabledStyle().setAlignment(Component.RIGHT);
			} else if (alignment == UIConstants.CENTER) {
				tArea.getUnselectedStyle().setAlignment(Component.CENTER);
				tArea.getSelectedStyle().setAlignment(Component.CENTER);
				tArea.getDisabledStyle().setAlignment(Component.CENTER);
			}
		}
		if (obj.has("x")) {
			tArea.setX(obj.getInt("x"));
		}
		if (obj.has("y")) {
			tArea.setY(obj.getInt("y"));
		}
		if (obj.has("w")) {
			tArea.setPreferredW(obj.getInt("w"));
		}
		if (obj.has("h")) {
			tArea.setPreferredH(obj.getInt("h"));
		}
		// Placement follows the container rule: a null parent means genForm, and under a border
		// layout BORDERLYT_ALIGN is required and must match one of the five positions.
		if (parent == null)
			parent = genForm;
		if (parent.getLayoutType() == UIConstants.BORDERLAYOUT) {
			int lytAlgn = obj.getInt(UIConstants.BORDERLYT_ALIGN);
			if (lytAlgn == UIConstants.BWEST) {
				parent.addGenComponent(tArea, BorderLayout.WEST);
			} else if (lytAlgn == UIConstants.BEAST) {
				parent.addGenComponent(tArea, BorderLayout.EAST);
			} else if (lytAlgn == UIConstants.BSOUTH) {
				parent.addGenComponent(tArea, BorderLayout.SOUTH);
			} else if (lytAlgn == UIConstants.BNORTH) {
				parent.addGenComponent(tArea, BorderLayout.NORTH);
			} else if (lytAlgn == UIConstants.BCENTER) {
				parent.addGenComponent(tArea, BorderLayout.CENTER);
			}
		} else {
			parent.addGenComponent(tArea);
		}
		// Focus is requested only after the component has been added to its parent.
		if (obj.has("focus")) {
			if (obj.getBoolean("focus")) {
				tArea.requestFocus();
			}
		}

	}

	/**
	 * A check box registered by name is submitted as the text true or false.
	 */
	private void parseCheckbox(JSONObject obj, GeneratedImpl parent)
			throws JSONException {

		CheckBox cbox = new CheckBox();
		if (genForm.isFormBased()) {
			if (obj.has("name")) {
				genForm.addField(obj.getString("name"), cbox);
			}
		}
		// sel sets the initial checked state; without it the box starts unchecked.
		if (obj.has("sel")) {
			boolean selected = obj.getBoolean("sel");
			cbox.setSelected(selected);
		}
		if (obj.has("text")) {
			final JSONArray ar = obj.getJSONArray("text");
			cbox.setText(ar.getString(0));
			int algn = UIConstants.LEFT;
			if (ar.length() > 1) {
				algn = ar.getInt(1);
			}
			if (UIConstants.LEFT == algn) {
				cbox.setTextPosition(Label.LEFT);
			} else if (UIConstants.RIGHT == algn) {
				cbox.setTextPosition(Label.RIGHT);
			} else if (UIConstants.TOP == algn) {
				cbox.setTextPosition(Label.TOP);
			} else if (UIConstants.BOTTOM == algn) {
				cbox.setTextPosition(Label.BOTTOM);
			}
		}

		if (obj.has("style")) {
			JSONObject style = obj.getJSONObject("style");
			parseStyle(style, cbox);
		}
		// Check box alignment goes to the unselected and selected styles only.
		if (obj.has("align")) {
			int alignment = obj.getInt("align");
			if (alignment == UIConstants.LEFT) {
				cbox.getUnselectedStyle().setAlignment(Component.LEFT);
				cbox.getSelectedStyle().setAlignment(Component.LEFT);
			} else if (alignment == UIConstants.RIGHT) {
				cbox.getUnselectedStyle().setAlignment(Component.RIGHT);
				cbox.getSelectedStyle().setAlignment(Component.RIGHT);
			} else if (alignment == UIConstants.CENTER) {
				cbox.getUnselectedStyle().setAlignment(Component.CENTER);
				cbox.getSelectedStyle().setAlignment(Component.CENTER);
			}
		}
		if (obj.has("x")) {
			cbox.setX(obj.getInt("x"));
		}
		if (obj.has("y")) {
			cbox.setY(obj.getInt("y"));
		}
		if (obj.has("w")) {
			cbox.setPreferredW(obj.getInt("w"));
		}
		if (obj.has("h")) {
			cbox.setPreferredH(obj.getInt("h"));
		}
		if (parent == null)
			parent = genForm;
		if (parent.getLayoutType() == UIConstants.BORDERLAYOUT) {
			int lytAlgn = obj.getInt(UIConstants.BORDERLYT_ALIGN);
			if (lytAlgn == UIConstants.BWEST) {
				parent.addGenComponent(cbox, BorderLayout.WEST);
			} else if (lytAlgn == UIConstants.BEAST) {
				parent.addGenComponent(cbox, BorderLayout.EAST);
			} else if (lytAlgn == UIConstants.BSOUTH) {
				parent.addGenComponent(cbox, BorderLayout.SOUTH);
			} else if (lytAlgn == UIConstants.BNORTH) {
				parent.addGenComponent(cbox, BorderLayout.NORTH);
			} else if (lytAlgn == UIConstants.BCENTER) {
				parent.addGenComponent(cbox, BorderLayout.CENTER);
			}
		} else {
			parent.addGenComponent(cbox);
		}

		if (obj.has("focus")) {
			if (obj.getBoolean("focus")) {
				cbox.requestFocus();
			}
		}

	}

	/**
	 * Text fields register by name on form-based pages in the same way as text areas, before any
	 * other setup.
	 */
	private void parseTextField(JSONObject obj, GeneratedImpl parent)
			throws JSONException {
		TextField tField = new TextField();
		if (genForm.isFormBased()) {
			if (obj.has("name")) {
				String name = obj.getString("name");
				genForm.addField(name, tField);
			}
		}
		if (obj.has("col")) {
			int col = obj.getInt("col");
			tField.setColumns(col);
		}
		if (obj.has("set")) {
			// set must be exactly [enabled, editable] for text fields; other lengths are ignored.
			JSONArray ar = obj.getJSONArray("set");
			if (ar.length() == 2) {
				boolean enable = ar.getBoolean(0);
				boolean editable = ar.getBoolean(1);
				tField.setEditable(editable);
				tField.setEnabled(enable);

			}
		}
		if (obj.has("text")) {
			// text holds the text and an optional cursor index, 0 by default. For example, ["abc",
			// 3] places the cursor after the last character.
			final JSONArray ar = obj.getJSONArray("text");
			tField.setText(ar.getString(0));
			int cursor = 0;
			if (ar.length() > 1) {
				cursor = ar.getInt(1);
			}
			tField.setCursorPosition(cursor);
		}
		if (obj.has("style")) {
			JSONObject style = obj.getJSONObject("style");
			parseStyle(style, tField);
		}
		// Text field alignment uses the component's own setAlignment rather than per-state styles.
		if (obj.has("align")) {
			int alignment = obj.getInt("align");
			if (alignment == UIConstants.LEFT) {
				tField.setAlignment(Component.LEFT);
			} else if (alignment == UIConstants.RIGHT) {
				tField.setAlignment(Component.RIGHT);
			} else if (alignment == UIConstants.CENTER) {
				tField.setAlignment(Component.CENTER);
			}
		}
		if (obj.has("x")) {
			tField.setX(obj.getInt("x"));
		}
		if (obj.has("y")) {
			tField.setY(obj.getInt("y"));
		}
		if (obj.has("w")) {
			tField.setPreferredW(obj.getInt("w"));
		}
		if (obj.has("h")) {
			tField.setPreferredH(obj.getInt("h"));
		}

		if (parent == null)
			parent = genForm;
		if (parent.getLayoutType() == UIConstants.BORDERLAYOUT) {
			int lytAlgn = obj.getInt(UIConstants.BORDERLYT_ALIGN);
			if (lytAlgn == UIConstants.BWEST) {
				parent.addGenComponent(tField, BorderLayout.WEST);
			} else if (lytAlgn == UIConstants.BEAST) {
				parent.addGenComponent(tField, BorderLayout.EAST);
			} else if (lytAlgn == UIConstants.BSOUTH) {
				parent.addGenComponent(tField, BorderLayout.SOUTH);
			} else if (lytAlgn == UIConstants.BNORTH) {
				parent.addGenComponent(tField, BorderLayout.NORTH);
			} else if (lytAlgn == UIConstants.BCENTER) {
				parent.addGenComponent(tField, BorderLayout.CENTER);
			}
		} else {
			parent.addGenComponent(tField);
		}

		if (obj.has("focus")) {
			if (obj.getBoolean("focus")) {
				tField.requestFocus();
			}
		}
	}

	/**
	 * Labels are never registered as form fields, so they are not part of a submit.
	 */
	private void parseLabel(JSONObject obj, GeneratedImpl parent)
			throws JSONException {
		final Label lbl = new Label();
		if (obj.has("text")) {
			final JSONArray ar = obj.getJSONArray("text");
			lbl.setText(ar.getString(0));
			int algn = UIConstants.LEFT;
			if (ar.length() > 1) {
				algn = ar.getInt(1);
			}
			if (UIConstants.LEFT == algn) {
				lbl.setTextPosition(Label.LEFT);
			} else if (UIConstants.RIGHT == algn) {
				lbl.setTextPosition(Label.RIGHT);
			} else if (UIConstants.TOP == algn) {
				lbl.setTextPosition(Label.TOP);
			} else if (UIConstants.BOTTOM == algn) {
				lbl.setTextPosition(Label.BOTTOM);
			}
		}
		// The label image uses the same [url, cache, width, height] array, download queue and
		// swallowed errors as the title image.
		if (obj.has("img")) {
			final JSONArray imgs = obj.getJSONArray("img");
			final String url = imgs.getString(0);
			DataListener listener = new DataListener() {

				public void loadData(byte[] data) {
					if (data != null) {
						try {
							Image image = Image.createImage(data, 0,
									data.length);
							if (imgs.length() >= 2) {
								boolean cache = imgs.getBoolean(1);
								if (cache) {
									ImageCache.getInstance().savePermanent(url);
								}
								if (imgs.length() >= 3) {
									int w = imgs.getInt(2);
									image = image.scaledWidth(w);
									if (imgs.length() >= 4) {
										int h = imgs.getInt(3);
										image = image.scaledHeight(h);
									}
								}

							}
							UIGenerator.this.setIconSafely(lbl, image);
						} catch (Throwable e) {
						}
					}
				}
			};
			ErrorListener errorListener = new ErrorListener() {

				public void errorOccured(String data) {
					Controller.getInstance().showErrorDialog(data);
				}
			};
			Runnable t = Connection.getInstance().getLWUITImageFromURL(url,
					listener, errorListener);
			if (t != null) {
				Connection.getInstance().addDownloadQueue(t);
			}
		}
		if (obj.has("gap")) {
			int gap = obj.getInt("gap");
			lbl.setGap(gap);
		}
		if (obj.has("style")) {
			JSONObject style = obj.getJSONObject("style");
			parseStyle(style, lbl);
		}
		if (obj.has("align")) {
			int alignment = obj.getInt("align");
			if (alignment == UIConstants.LEFT) {
				lbl.getStyle().setAlignment(Component.LEFT);
			} else if (alignment == UIConstants.RIGHT) {
				lbl.getStyle().setAlignment(Component.RIGHT);
			} else if (alignment == UIConstants.CENTER) {
				lbl.getStyle().setAlignment(Component.CENTER);
			}
		}
		if (obj.has("x")) {
			lbl.setX(obj.getInt("x"));
		}
		if (obj.has("y")) {
			lbl.setY(obj.getInt("y"));
		}
		if (obj.has("w")) {
			lbl.setPreferredW(obj.getInt("w"));
		}
		if (obj.has("h")) {
			lbl.setPreferredH(obj.getInt("h"));
		}

		if (parent == null)
			parent = genForm;
		if (parent.getLayoutType() == UIConstants.BORDERLAYOUT) {
			int lytAlgn = obj.getInt(UIConstants.BORDERLYT_ALIGN);
			if (lytAlgn == UIConstants.BWEST) {
				parent.addGenComponent(lbl, BorderLayout.WEST);
			} else if (lytAlgn == UIConstants.BEAST) {
				parent.addGenComponent(lbl, BorderLayout.EAST);
			} else if (lytAlgn == UIConstants.BSOUTH) {
				parent.addGenComponent(lbl, BorderLayout.SOUTH);
			} else if (lytAlgn == UIConstants.BNORTH) {
				parent.addGenComponent(lbl, BorderLayout.NORTH);
			} else if (lytAlgn == UIConstants.BCENTER) {
				parent.addGenComponent(lbl, BorderLayout.CENTER);
			}
		} else {
			parent.addGenComponent(lbl);
		}

		if (obj.has("focus")) {
			if (obj.getBoolean("focus")) {
				lbl.requestFocus();
			}
		}

	}

	/**
	 * Buttons take up to three images, each an array in the [url, cache, width, height] form used
	 * by labels. img is the normal icon, img_s the rollover icon and img_p the pressed icon.
	 */
	private void parseButton(JSONObject obj, GeneratedImpl parent)
			throws JSONException {
		final Button btn = new Button();
		if (obj.has("text")) {
			final JSONArray ar = obj.getJSONArray("text");
			btn.setText(ar.getString(0));
			int algn = UIConstants.LEFT;
			if (ar.length() > 1) {
				algn = ar.getInt(1);
			}
			if (UIConstants.LEFT == algn) {
				btn.setTextPosition(Label.LEFT);
			} else if (UIConstants.RIGHT == algn) {
				btn.setTextPosition(Label.RIGHT);
			} else if (UIConstants.TOP == algn) {
				btn.setTextPosition(Label.TOP);
			}
			if (UIConstants.BOTTOM == algn) {
				btn.setTextPosition(Label.BOTTOM);
			}

		}
		if (obj.has("img")) {
			final JSONArray imgs = obj.getJSONArray("img");
			final String url = imgs.getString(0);
			DataListener listener = new DataListener() {

				public void loadData(byte[] data) {
					if (data != null) {
						try {
							Image image = Image.createImage(data, 0,
									data.length);
							if (imgs.length() >= 2) {
								boolean cache = imgs.getBoolean(1);
								if (cache) {
									ImageCache.getInstance().savePermanent(url);
								}
								if (imgs.length() >= 3) {
									int w = imgs.getInt(2);
									image = image.scaledWidth(w);
									if (imgs.length() >= 4) {
										int h = imgs.getInt(3);
										image = image.scaledHeight(h);
									}
								}

							}
							// A decoding or scaling failure closes the loading indicator instead
							// of reporting an error. The download gets no error listener, so a
							// failed request shows nothing either.
							UIGenerator.this.setIconSafely(btn, image, NORMAL);
						} catch (Throwable e) {
							Controller.getInstance().closeLoading();
						}
					}
				}
			};
			Runnable t = Connection.getInstance().getLWUITImageFromURL(url,
					listener, null);
			if (t != null) {
				Connection.getInstance().addDownloadQueue(t);
			}

		}
		// img_s goes into the ROLLOVER slot.
		if (obj.has("img_s")) {
			final JSONArray imgs = obj.getJSONArray("img_s");
			final String url = imgs.getString(0);
			DataListener listener = new DataListener() {

				public void loadData(byte[] data) {
					if (data != null) {
						try {
							Image image = Image.createImage(data, 0,
									data.length);
							if (imgs.length() >= 2) {
								boolean cache = imgs.getBoolean(1);
								if (cache) {
									ImageCache.getInstance().savePermanent(url);
								}
								if (imgs.length() >= 3) {
									int w = imgs.getInt(2);
									image = image.scaledWidth(w);
									if (imgs.length() >= 4) {
										int h = imgs.getInt(3);
										image = image.scaledHeight(h);
									}
								}

							}
							UIGenerator.this.setIconSafely(btn, image,
									ROLLOVER);
						} catch (Throwable e) {
							Controller.getInstance().closeLoading();
						}
					}
				}
			};
			Runnable t = Connection.getInstance().getLWUITImageFromURL(url,
					listener, null);
			if (t != null) {
				Connection.getInstance().addDownloadQueue(t);
			}

		}
		// img_p goes into the PRESSED slot.
		if (obj.has("img_p")) {
			final JSONArray imgs = obj.getJSONArray("img_p");
			final String url = imgs.getString(0);
			DataListener listener = new DataListener() {

				public void loadData(byte[] data) {
					if (data != null) {
						try {
							Image image = Image.createImage(data, 0,
									data.length);
							if (imgs.length() >= 2) {
								boolean cache = imgs.getBoolean(1);
								if (cache) {
									ImageCache.getInstance().savePermanent(url);
								}
								if (imgs.length() >= 3) {
									int w = imgs.getInt(2);
									image = image.scaledWidth(w);
									if (imgs.length() >= 4) {
										int h = imgs.getInt(3);
										image = image.scaledHeight(h);
									}
								}
							}
							UIGenerator.this.setIconSafely(btn, image, PRESSED);
						} catch (Throwable e) {
							Controller.getInstance().closeLoading();
						}
					}
				}
			};
			Runnable t = Connection.getInstance().getLWUITImageFromURL(url,
					listener, null);
			if (t != null) {
				Connection.getInstance().addDownloadQueue(t);
			}
		}
		if (obj.has("gap")) {
			int gap = obj.getInt("gap");
			btn.setGap(gap);
		}
		if (obj.has("style")) {
			final JSONObject style = obj.getJSONObject("style");
			parseStyle(style, btn);
		}
		// Alignment is copied into the unselected, selected and pressed styles of the button.
		if (obj.has("align")) {
			int alignment = obj.getInt("align");
			if (alignment == UIConstants.LEFT) {
				btn.getUnselectedStyle().setAlignment(Component.LEFT);
				btn.getSelectedStyle().setAlignment(Component.LEFT);
				btn.getPressedStyle().setAlignment(Component.LEFT);
			} else if (alignment == UIConstants.RIGHT) {
				btn.getUnselectedStyle().setAlignment(Component.RIGHT);
				btn.getSelectedStyle().setAlignment(Component.RIGHT);
				btn.getPressedStyle().setAlignment(Component.RIGHT);
			} else if (alignment == UIConstants.CENTER) {
				btn.getUnselectedStyle().setAlignment(Component.CENTER);
				btn.getSelectedStyle().setAlignment(Component.CENTER);
				btn.getPressedStyle().setAlignment(Component.CENTER);
			}

		}
		// action attaches a listener from createActionListener that closes over this button's own
		// action object.
		if (obj.has("action")) {
			JSONObject action = obj.getJSONObject("action");
			parseAction(action, btn);
		}
		if (obj.has("x")) {
			btn.setX(obj.getInt("x"));
		}
		if (obj.has("y")) {
			btn.setY(obj.getInt("y"));
		}
		if (obj.has("w")) {
			btn.setPreferredW(obj.getInt("w"));
		}
		if (obj.has("h")) {
			btn.setPreferredH(obj.getInt("h"));
		}

		if (parent == null)
			parent = genForm;
		// Placement is the same as for the other components, and the button is added after its
		// listener is attached.
		if (parent.getLayoutType() == UIConstants.BORDERLAYOUT) {
			int lytAlgn = obj.getInt(UIConstants.BORDERLYT_ALIGN);
			if (lytAlgn == UIConstants.BWEST) {
				parent.addGenComponent(btn, BorderLayout.WEST);
			} else if (lytAlgn == UIConstants.BEAST) {
				parent.addGenComponent(btn, BorderLayout.EAST);
			} else if (lytAlgn == UIConstants.BSOUTH) {
				parent.addGenComponent(btn, BorderLayout.SOUTH);
			} else if (lytAlgn == UIConstants.BNORTH) {
				parent.addGenComponent(btn, BorderLayout.NORTH);
			} else if (lytAlgn == UIConstants.BCENTER) {
				parent.addGenComponent(btn, BorderLayout.CENTER);
			}
		} else {
			parent.addGenComponent(btn);
		}

		if (obj.has("focus")) {
			if (obj.getBoolean("focus")) {
				btn.requestFocus();
			}
		}

	}

	/**
	 * Queues the icon change on the display thread through callSerially and then revalidates
	 * genForm as it is when the Runnable runs. An unknown type sets no icon but still revalidates.
	 */
	private void setIconSafely(final Button btn, final Image icon,
			final int type) {
		Display.getInstance().callSerially(new Runnable() {

			public void run() {
				switch (type) {
				case PRESSED:
					btn.setPressedIcon(icon);
					break;
				case ROLLOVER:
					btn.setRolloverIcon(icon);
					break;
				case NORMAL:
					btn.setIcon(icon);
					break;
				}
				genForm.revalidate();
			}
		});
	}

	/**
	 * Label counterpart of the button overload: it sets the single icon on the display thread,
	 * then revalidates genForm.
	 */
	private void setIconSafely(final Label lbl, final Image icon) {
		Display.getInstance().callSerially(new Runnable() {

			public void run() {
				lbl.setIcon(icon);
				genForm.revalidate();
			}
		});
	}

	/**
	 * Each command gets its loop index as its id, and the action for it is stored through
	 * addCommandAction in the same order. The id is later used to look the action up; a command
	 * without an "action" object stores an empty one, so later lookups stay in line.
	 */
	private void parseCommands(JSONArray commands) throws JSONException {
		for (int i = 0; i < commands.length(); i++) {
			JSONObject obj = commands.getJSONObject(i);
			// The second Command argument is the id that the shared listener below reads back to
			// find this command's action.
			final Command cmd = new Command("", i);
			if (obj.has("text")) {
				String text = obj.getString("text");
				cmd.setCommandName(text);
			}
			if (obj.has("img")) {
				final JSONArray imgs = obj.getJSONArray("img");
				final String url = imgs.getString(0);
				DataListener listener = new DataListener() {

					public void loadData(byte[] data) {
						if (data != null) {
							try {
								Image image = Image.createImage(data, 0,
										data.length);
								if (imgs.length() >= 2) {
									boolean cache = imgs.getBoolean(1);
									if (cache) {
										ImageCache.getInstance().savePermanent(
												url);
									}
									if (imgs.length() >= 3) {
										int w = imgs.getInt(2);
										image = image.scaledWidth(w);
										if (imgs.length() >= 4) {
											int h = imgs.getInt(3);
											image = image.scaledHeight(h);
										}
									}

								}
								// Command icons are set directly in the download callback, without
								// going through callSerially or a revalidate.
								cmd.setIcon(image);
							} catch (Throwable e) {
							}
						}
					}
				};
				ErrorListener errorListener = new ErrorListener() {

					public void errorOccured(String data) {
						Controller.getInstance().showErrorDialog(data);
					}
				};
				Runnable t = Connection.getInstance().getLWUITImageFromURL(url,
						listener, errorListener);
				if (t != null) {
					Connection.getInstance().addDownloadQueue(t);
				}
			}
			if (obj.has("action")) {
				JSONObject ac = obj.getJSONObject("action");
				// A command whose action has back or exit becomes the form's back command. Its
				// action still runs through the shared listener when it fires.
				if (ac.has("back")) {
					genForm.setBackCommand(cmd);
				} else if (ac.has("exit")) {
					genForm.setBackCommand(cmd);
				}

				genForm.addCommandAction(ac);
			} else {
				genForm.addCommandAction(new JSONObject("{}"));
			}
			genForm.addCommand(cmd);

		}
		// One listener serves every command of the form. It takes the action from the screen on
		// top of UIStorage, so the id resolves against whichever form is shown when the command
		// fires. Keys are tested in the fixed order plat_req, new_page, dispose, exit, minimize,
		// alert, media, back, submit, so an action with several keys runs only the first.
		ActionListener listener = new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				int id = evt.getCommand().getId();
				GeneratedForm current = ((GeneratedForm) UIStorage
						.getInstance().peekScreen());
				JSONObject action = current.getCommandAction(id);
				if (action.has("plat_req")) {
					if (genDialog != null && genDialog.isVisible()) {
						genDialog.dispose();

					}
					try {
						String url = action.getString("plat_req");
						// plat_req hands its URL to the controller's platformRequest, while
						// new_page below loads a page through showFormFromURL.
						Controller.getInstance().platformRequest(url);
					} catch (JSONException ex) {
						Controller.getInstance().showErrorDialog(
								ex.getMessage());
					}
				} else if (action.has("new_page")) {
					if (genDialog != null && genDialog.isVisible()) {
						genDialog.dispose();

					}
					try {
						String url = action.getString("new_page");
						Controller.getInstance().showFormFromURL(url);
					} catch (JSONException ex) {
						Controller.getInstance().showErrorDialog(
								ex.getMessage());
					}
				} else if (action.has("dispose")) {
					if (genDialog != null && genDialog.isVisible()) {
						genDialog.dispose();

					}
				} else if (action.has("exit")) {
					if (genDialog != null && genDialog.isVisible()) {
						genDialog.dispose();
					}
					Controller.getInstance().exit();
				} else if (action.has("minimize")) {
					if (genDialog != null && genDialog.isVisible()) {
						genDialog.dispose();
					}
					Controller.getInstance().minimize();
				} else if (action.has("alert")) {
					try {
						JSONObject alert = action.getJSONObject("alert");
						JSONObject dialog = alert.getJSONObject("dialog");
						// genDialog now refers to the new dialog, so later dispose and navigation
						// actions close this one.
						genDialog = parseDialog(dialog);
						// A timeout makes the dialog dispose itself after that time. Without one
						// it stays open until another action disposes it.
						if (alert.has("timeout")) {
							int timeout = alert.getInt("timeout");
							genDialog.setTimeout(timeout);
							genDialog.setAutoDispose(true);
						} else {
							genDialog.setAutoDispose(false);
						}

						if (alert.has("style")) {
							JSONObject style = alert.getJSONObject("style");
							// A style id is replaced by the named style from the sheet. If a sheet
							// is loaded but lacks the id, the handler returns here and the dialog
							// is never shown. Without a sheet the inline object is used as given.
							if (style.has("id")) {
								final String sid = style.getString("id");
								if (styleJSON != null) {
									if (styleJSON.has(sid)) {
										style = styleJSON.getJSONObject(sid);
									} else {
										return;
									}
								}
							}
							setStyle(genDialog.getDialogStyle(), style);
						}

						if (alert.has("margin")) {
							// The margin array is ordered top, right, bottom, left, while
							// Dialog.show takes top, bottom, left, right. So [10, 20, 30, 40]
							// gives top 10, bottom 30, left 40 and right 20. Any other length
							// shows the dialog with default placement.
							JSONArray margin = alert.getJSONArray("margin");
							if (margin.length() == 4) {
								int top = margin.getInt(0);
								int right = margin.getInt(1);
								int bottom = margin.getInt(2);
								int left = margin.getInt(3);
								genDialog.show(top, bottom, left, right, false);
							} else {
								genDialog.show();
							}
						} else {
							genDialog.show();
						}
					} catch (JSONException ex) {
						Controller.getInstance().showErrorDialog(
								ex.getMessage());
					}
				} else if (action.has("media")) {
					// media actions are ignored
				} else if (action.has("back")) {
					if (genDialog != null && genDialog.isVisible()) {
						genDialog.dispose();
					}
					// back() cancels any page load and returns to the previous screen, or exits
					// when none is left.
					back();
				} else if (action.has("submit")) {
					if (genDialog != null && genDialog.isVisible()) {
						genDialog.dispose();
					}
					try {

						// Any submit value other than out uploads the fields and renders the reply
						// as a page. out appends the fields to the URL as a query string and opens
						// it through platformRequest.
						final String type = action.getString("submit");
						if (!type.equals("out")) {
							JSONObject formdata = genForm.getFormdata();
							if (formdata != null) {
								String url = formdata.getString("submit");
								// The method defaults to GET when formdata has no method key.
								String method = "GET";
								if (formdata.has("method")) {
									method = formdata.getString("method");
								}
								HashMap<String, String> fieldsData = null;
								// With a fields list only those names are sent, and a name with no
								// registered field is sent with a null value. Without a list every
								// registered field is sent, and if none are registered nothing is
								// sent.
								if (formdata.has("fields")) {
									JSONArray f = formdata.getJSONArray("fields");
									if (f != null) {
										fieldsData = new HashMap<String, String>();
										for (int i = 0; i < f.length(); i++) {
											String fName = f.getString(i);
											Object fieldO = current
													.getFieldByName(fName);
											String text = null;
											if (fieldO instanceof TextArea) {
												text = ((TextArea) fieldO).getText();
											} else if (fieldO instanceof TextField) {
												text = ((TextField) fieldO).getText();
											} else if (fieldO instanceof CheckBox) {
												// Check boxes submit true or false; any other
												// component kind gives a null value.
												text = "" + ((CheckBox) fieldO).isSelected();
											}
											fieldsData.put(fName, text);
										}
									}
								} else {
									Iterator<String> en = current.getFields()
											.keySet().iterator();
									int len = current.getFields().size();
									if (len > 0) {
										fieldsData = new HashMap<String, String>();
										while (en.hasNext()) {
											String key = en.next();
											String text = null;
											Object fieldO = current
													.getFieldByName(key);
											if (fieldO instanceof TextArea) {
												text = ((TextArea) fieldO).getText();
											} else if (fieldO instanceof TextField) {
												text = ((TextField) fieldO).getText();
											} else if (fieldO instanceof CheckBox) {
												text = "" + ((CheckBox) fieldO).isSelected();
											}
											fieldsData.put(key, text);
										}
									}
								}
								// The reply body goes to showFormFromText, so the server is
								// expected to answer with a new page description.
								if (fieldsData != null) {
									DataListener dataListener = new DataListener() {

										public void loadData(byte[] data) {
											String jsonData = new String(data);
											Controller.getInstance()
													.showFormFromText(jsonData);
										}
									};

									ErrorListener errorListener = new ErrorListener() {

										public void errorOccured(String data) {
											Controller.getInstance()
													.showErrorDialog(data);
										}
									};
									Connection.getInstance().uploadData(url,
											fieldsData, method, dataListener,
											errorListener);
								}

							}
						} else {

							// The out branch gathers field values by the same rules as the upload
							// branch but sends nothing itself.
							JSONObject formdata = current.getFormdata();
							if (formdata != null) {
								String url = formdata.getString("submit");
								HashMap<String,String> fieldsData = null;
								if (formdata.has("fields")) {
									JSONArray f = formdata
											.getJSONArray("fields");
									if (f != null) {
										fieldsData = new HashMap<String,String>();
										for (int i = 0; i < f.length(); i++) {
											String fName = f.getString(i);
											Object fieldO = genForm
													.getFieldByName(fName);
											String text = null;
											if (fieldO instanceof TextArea) {
												text = ((TextArea) fieldO)
														.getText();
											} else if (fieldO instanceof TextField) {
												text = ((TextField) fieldO)
														.getText();
											} else if (fieldO instanceof CheckBox) {
												text = ""
														+ ((CheckBox) fieldO)
																.isSelected();
											}
											fieldsData.put(fName, text);
										}
									}
								} else {
									Iterator<String> en = current.getFields()
											.keySet().iterator();
									int len = current.getFields().size();
									if (len > 0) {
										fieldsData = new HashMap<String,String>();
										while (en.hasNext()) {
											String key = en.next();
											String text = null;
											Object fieldO = current.getFieldByName(key);
											if (fieldO instanceof TextArea) {
												text = ((TextArea) fieldO).getText();
											} else if (fieldO instanceof TextField) {
												text = ((TextField) fieldO).getText();
											} else if (fieldO instanceof CheckBox) {
												text = "" + ((CheckBox) fieldO).isSelected();
											}
											fieldsData.put(key, text);
										}
									}
								}
								if (fieldsData != null) {
									Iterator<String> en = fieldsData.keySet().iterator();
									int i = 0;
									// The first pair starts with ? unless the URL already has one;
									// later pairs start with &. With url s and field a = 1 the
									// result is s?a=1, and with s?x=2 it is s?x=2&a=1. HashMap
									// iteration decides the pair order.
									StringBuffer urlBuf = new StringBuffer(url);
									while (en.hasNext()) {
										if (i == 0 && url.indexOf('?') == -1) {
											urlBuf.append("?");
										} else {
											urlBuf.append("&");
										}
										i++;
										String key = en.next();
										String data = fieldsData.get(key);
										urlBuf.append(key);
										urlBuf.append("=");
										// Values are encoded with the single-argument
										// URLEncoder.encode, which uses the platform default
										// encoding.
										urlBuf.append(URLEncoder.encode(data));
									}
									url = urlBuf.toString();
									Controller.getInstance().platformRequest(url);
								}
							}
						}
					} catch (Throwable e) {
						Controller.getInstance().showErrorDialog(
								e.getMessage());
					}
				}
			}
		};
		genForm.addCommandListener(listener);
	}

	/**
	 * Each button gets its own listener, bound to its own action object.
	 */
	private void parseAction(final JSONObject action, final Button btn) {
		ActionListener listener = createActionListener(action);
		btn.addActionListener(listener);
	}

	/**
	 * Runs the same key dispatch as the command listener, but on the button's captured action
	 * object. For submit it reads formdata and fields from genForm, the form held in the field
	 * when the button is pressed.
	 */
	private ActionListener createActionListener(final JSONObject action) {
		ActionListener listener = new ActionListener() {

			public void actionPerformed(ActionEvent evt) {

				if (action.has("plat_req")) {
					if (genDialog != null && genDialog.isVisible()) {
						genDialog.dispose();

					}
					try {
						String url = action.getString("plat_req");
						Controller.getInstance().platformRequest(url);
					} catch (JSONException ex) {
						Controller.getInstance().showErrorDialog(
								ex.getMessage());
					}
				} else if (action.has("new_page")) {
					if (genDialog != null && genDialog.isVisible()) {
						genDialog.dispose();

					}
					try {
						String url = action.getString("new_page");
						Controller.getInstance().showFormFromURL(url);
					} catch (JSONException ex) {
						Controller.getInstance().showErrorDialog(
								ex.getMessage());
					}
				} else if (action.has("dispose")) {
					if (genDialog != null && genDialog.isVisible()) {
						genDialog.dispose();

					}
				} else if (action.has("exit")) {
					if (genDialog != null && genDialog.isVisible()) {
						genDialog.dispose();
					}
					Controller.getInstance().exit();
				} else if (action.has("minimize")) {
					if (genDialog != null && genDialog.isVisible()) {
						genDialog.dispose();
					}
					Controller.getInstance().minimize();
				} else if (action.has("alert")) {
					try {
						JSONObject alert = action.getJSONObject("alert");
						JSONObject dialog = alert.getJSONObject("dialog");
						// Dialog setup matches the command path: build, optional timeout with
						// auto-dispose, optional style id resolved against styleJSON, then
						// margins.
						genDialog = parseDialog(dialog);
						if (alert.has("timeout")) {
							int timeout = alert.getInt("timeout");
							genDialog.setTimeout(timeout);
							genDialog.setAutoDispose(true);
						} else {
							genDialog.setAutoDispose(false);
						}

						if (alert.has("style")) {
							JSONObject style = alert.getJSONObject("style");
							if (style.has("id")) {
								final String id = style.getString("id");
								if (styleJSON != null) {
									if (styleJSON.has(id)) {
										style = styleJSON.getJSONObject(id);
									} else {
										return;
									}
								}
							}
							setStyle(genDialog.getDialogStyle(), style);
						}

						if (alert.has("margin")) {
							// The same margin reordering applies: a four-element array in top,
							// right, bottom, left order is passed to show as top, bottom, left,
							// right.
							JSONArray margin = alert.getJSONArray("margin");
							if (margin.length() == 4) {
								int top = margin.getInt(0);
								int right = margin.getInt(1);
								int bottom = margin.getInt(2);
								int left = margin.getInt(3);
								genDialog.show(top, bottom, left, right, false);
							} else {
								genDialog.show();
							}
						} else {
							genDialog.show();
						}
					} catch (JSONException ex) {
						Controller.getInstance().showErrorDialog(
								ex.getMessage());
					}
				} else if (action.has("media")) {
					// media actions are ignored
				} else if (action.has("back")) {
					if (genDialog != null && genDialog.isVisible()) {
						genDialog.dispose();
					}
					back();
				} else if (action.has("submit")) {
					if (genDialog != null && genDialog.isVisible()) {
						genDialog.dispose();
					}
					try {

						final String type = action.getString("submit");
						if (!type.equals("out")) {
							// Upload branch: the method defaults to GET, and the reply is rendered
							// as a new page through showFormFromText.
							JSONObject formdata = genForm.getFormdata();
							if (formdata != null) {
								String url = formdata.getString("submit");
								String method = "GET";
								if (formdata.has("method")) {
									method = formdata.getString("method");
								}
								HashMap<String, String> fieldsData = null;
								if (formdata.has("fields")) {
									JSONArray f = formdata.getJSONArray("fields");
									if (f != null) {
										fieldsData = new HashMap<String, String>();
										for (int i = 0; i < f.length(); i++) {
											String fName = f.getString(i);
											Object fieldO = genForm.getFieldByName(fName);
											String text = null;
											if (fieldO instanceof TextArea) {
												text = ((TextArea) fieldO).getText();
											} else if (fieldO instanceof TextField) {

												text = ((TextField) fieldO).getText();
											} else if (fieldO instanceof CheckBox) {
												text = ""
														+ ((CheckBox) fieldO)
																.isSelected();
											}
											fieldsData.put(fName, text);
										}
									}
								} else {
									// Without a fields list every registered field of genForm is
									// collected; none registered leaves fieldsData null and skips
									// the upload.
									Iterator<String> en = genForm.getFields().keySet().iterator();
									int len = genForm.getFields().size();
									if (len > 0) {
										fieldsData = new HashMap<String, String>();
										while (en.hasNext()) {
											String key = en.next();
											String text = null;
											Object fieldO = genForm.getFieldByName(key);
											if (fieldO instanceof TextArea) {
												text = ((TextArea) fieldO).getText();
											} else if (fieldO instanceof TextField) {
												text = ((TextField) fieldO).getText();
											} else if (fieldO instanceof CheckBox) {
												text = "" + ((CheckBox) fieldO).isSelected();
											}
											fieldsData.put(key, text);
										}
									}
								}
								if (fieldsData != null) {
									DataListener dataListener = new DataListener() {

										public void loadData(byte[] data) {
											String jsonData = new String(data);
											Controller.getInstance().showFormFromText(jsonData);
										}
									};

									ErrorListener errorListener = new ErrorListener() {

										public void errorOccured(String data) {
											Controller.getInstance().showErrorDialog(data);
										}
									};
									Connection.getInstance().uploadData(url,
											fieldsData, method, dataListener,
											errorListener);
								}

							}
						} else {

							// Query branch: the values are collected from genForm and appended to
							// the submit URL.
							JSONObject formdata = genForm.getFormdata();
							if (formdata != null) {
								String url = formdata.getString("submit");
								HashMap<String,String> fieldsData = null;
								if (formdata.has("fields")) {
									JSONArray f = formdata
											.getJSONArray("fields");
									if (f != null) {
										fieldsData = new HashMap<String,String>();
										for (int i = 0; i < f.length(); i++) {
											String fName = f.getString(i);
											Object fieldO = genForm
													.getFieldByName(fName);
											String text = null;
											if (fieldO instanceof TextArea) {
												text = ((TextArea) fieldO)
														.getText();
											} else if (fieldO instanceof TextField) {
												text = ((TextField) fieldO)
														.getText();
											} else if (fieldO instanceof CheckBox) {
												text = ""
														+ ((CheckBox) fieldO)
																.isSelected();
											}
											fieldsData.put(fName, text);
										}
									}
								} else {
									Iterator<String> en = genForm.getFields()
											.keySet().iterator();
									int len = genForm.getFields().size();
									if (len > 0) {
										fieldsData = new HashMap<String,String>();
										while (en.hasNext()) {
											String key = en.next();
											String text = null;
											Object fieldO = genForm
													.getFieldByName(key);
											if (fieldO instanceof TextArea) {
												text = ((TextArea) fieldO)
														.getText();
											} else if (fieldO instanceof TextField) {
												text = ((TextField) fieldO)
														.getText();
											} else if (fieldO instanceof CheckBox) {
												text = ""
														+ ((CheckBox) fieldO)
																.isSelected();
											}
											fieldsData.put(key, text);
										}
									}
								}
								if (fieldsData != null) {
									// The query string is built as in the command path, with ? for
									// the first pair unless the URL already has one and & for the
									// rest.
									Iterator<String> en = fieldsData.keySet().iterator();
									int i = 0;
									StringBuffer urlBuf = new StringBuffer(url);
									while (en.hasNext()) {
										if (i == 0 && url.indexOf('?') == -1) {
											urlBuf.append("?");
										} else {
											urlBuf.append("&");
										}
										i++;
										String key = en.next();
										// Calling toString on a null value, which an unknown
										// field name produces, throws here. The error
										// is shown through the catch Throwable below.
										String data = fieldsData.get(key).toString();
										urlBuf.append(key);
										urlBuf.append("=");
										urlBuf.append(URLEncoder.encode(data));
									}
									url = urlBuf.toString();
									Controller.getInstance().platformRequest(url);
								}
							}

						}
					} catch (Throwable e) {
						Controller.getInstance().showErrorDialog(
								e.getMessage());
					}
				}
			}

		};
		return listener;
	}

	/**
	 * Cancels any page load, drops the top screen and shows the one below, restoring the webRoot
	 * that showCurrentForm saved on it. An empty stack, before or after the pop, exits the
	 * application.
	 */
	private void back() {
		killMainThread();
		if (!UIStorage.getInstance().isScreensEmpty()) {
			UIStorage.getInstance().popScreen();
			if (!UIStorage.getInstance().isScreensEmpty()) {
				genForm = ((GeneratedForm) UIStorage.getInstance()
						.peekScreen());
				// Restoring webRoot makes later generate calls choose between assets and network
				// the way they did when that page was shown.
				Connection.getInstance().webRoot = genForm.getWebRoot();
				showCurrentForm();
			} else {
				Controller.getInstance().exit();
			}
		} else {
			Controller.getInstance().exit();
		}
	}

	/**
	 * A style object may be inline, or hold an id naming an entry in styleJSON; the named entry
	 * then replaces the inline object entirely. An unknown id, when a sheet is loaded, applies
	 * nothing, and with no sheet the inline object is used as given. usel and sel go to the
	 * unselected and selected styles.
	 */
	private void parseStyle(JSONObject style, Component cmp)
			throws JSONException {
		if (style.has("id")) {
			String id = style.getString("id");
			if (styleJSON != null) {
				if (styleJSON.has(id)) {
					style = styleJSON.getJSONObject(id);
				} else {
					return;
				}
			}
		}

		if (style.has("usel")) {
			JSONObject usel = style.getJSONObject("usel");
			Style cmpStyle = cmp.getUnselectedStyle();
			setStyle(cmpStyle, usel);
		}
		// title applies only to a GeneratedForm's title style and is ignored for other components.
		if (style.has("title")) {
			JSONObject title = style.getJSONObject("title");
			if (cmp instanceof GeneratedForm) {
				Style cmpStyle = ((GeneratedForm) cmp).getTitleStyle();
				setStyle(cmpStyle, title);
			}
		}
		if (style.has("sel")) {
			JSONObject sel = style.getJSONObject("sel");
			Style cmpStyle = cmp.getSelectedStyle();
			setStyle(cmpStyle, sel);
		}
		// pres applies only to a Button's pressed style and is ignored for other components.
		if (style.has("pres")) {
			JSONObject pres = style.getJSONObject("pres");
			if (cmp instanceof Button) {
				Style cmpStyle = ((Button) cmp).getPressedStyle();
				setStyle(cmpStyle, pres);
			}
		}
	}

	/**
	 * Copies each key present in the JSON onto the given Style; absent keys leave the style
	 * unchanged. Colors and transparency are read as plain ints and passed straight to the
	 * setters.
	 */
	private void setStyle(final Style cmpStyle, JSONObject usel) throws JSONException {
		if (usel.has("bgColor")) {
			cmpStyle.setBgColor(usel.getInt("bgColor"));
		}
		if (usel.has("fgColor")) {
			cmpStyle.setFgColor(usel.getInt("fgColor"));
		}

		if (usel.has("bgTrans")) {
			cmpStyle.setBgTransparency(usel.getInt("bgTrans"));
		}
		if (usel.has("font")) {
			// font needs at least [face, style, size], passed in that order to
			// Font.createSystemFont; shorter arrays are ignored.
			JSONArray font = usel.getJSONArray("font");
			if (font.length() >= 3) {
				int face = font.getInt(0);
				int type = font.getInt(1);
				int size = font.getInt(2);
				Font f = Font.createSystemFont(face, type, size);
				cmpStyle.setFont(f);
			}
		}
		if (usel.has("bgGrad")) {
			// bgGrad is [type, startColor, endColor], and the type chooses the byte given to
			// setBackgroundType. An unmatched type leaves the background type as it was, but both
			// colors are still set.
			JSONArray grad = usel.getJSONArray("bgGrad");
			if (grad.length() >= 3) {
				int type = grad.getInt(0);
				int startColor = grad.getInt(1);
				int endColor = grad.getInt(2);
				switch (type) { // linear grad
				case UIConstants.BACKGROUND_GRADIENT_LINEAR_HORIZONTAL:
					cmpStyle.setBackgroundType((byte) 7);
					break;
				case UIConstants.BACKGROUND_GRADIENT_LINEAR_VERTICAL:
					cmpStyle.setBackgroundType((byte) 6);
					break;
				case UIConstants.BACKGROUND_GRADIENT_RADIAL:
					cmpStyle.setBackgroundType((byte) 8);
					break;
				}
				cmpStyle.setBackgroundGradientStartColor(startColor);
				cmpStyle.setBackgroundGradientEndColor(endColor);

			}

		}
		if (usel.has("margin")) {
			// margin accepts one to four values in the order top, right, bottom, left. [5, 10]
			// sets top 5 and right 10 and leaves bottom and left untouched. Four values go through
			// the four-argument setter, which takes top, bottom, left, right. An empty array
			// throws.
			JSONArray ar = usel.getJSONArray("margin");
			int top = ar.getInt(0);
			cmpStyle.setMargin(Component.TOP, top);
			if (ar.length() == 2) {
				int right = ar.getInt(1);
				cmpStyle.setMargin(Component.RIGHT, right);
			} else if (ar.length() == 3) {
				int right = ar.getInt(1);
				int bottom = ar.getInt(2);
				cmpStyle.setMargin(Component.RIGHT, right);
				cmpStyle.setMargin(Component.BOTTOM, bottom);
			} else if (ar.length() == 4) {
				int right = ar.getInt(1);
				int bottom = ar.getInt(2);
				int left = ar.getInt(3);
				cmpStyle.setMargin(top, bottom, left, right);
			}
		}
		if (usel.has("padding")) {
			// padding follows the same one-to-four value rules and the same reordering as margin.
			JSONArray ar = usel.getJSONArray("padding");
			int top = ar.getInt(0);
			cmpStyle.setPadding(Component.TOP, top);
			if (ar.length() == 2) {
				int right = ar.getInt(1);
				cmpStyle.setPadding(Component.RIGHT, right);
			} else if (ar.length() == 3) {
				int right = ar.getInt(1);
				int bottom = ar.getInt(2);
				cmpStyle.setPadding(Component.RIGHT, right);
				cmpStyle.setPadding(Component.BOTTOM, bottom);
			} else if (ar.length() == 4) {
				int right = ar.getInt(1);
				int bottom = ar.getInt(2);
				int left = ar.getInt(3);
				cmpStyle.setPadding(top, bottom, left, right);
			}
		}
		if (usel.has("bgImage")) {
			// bgImage is [url, cache, placement]. The placement is applied at once, while the
			// image is set only when its download arrives, followed by a revalidate of genForm.
			final JSONArray imgAr = usel.getJSONArray("bgImage");
			final String url = imgAr.getString(0);
			DataListener dListener = new DataListener() {

				public void loadData(byte[] data) {
					if (data != null) {
						try {
							// The cache flag is read only when the array has a second element.
							if (imgAr.length() > 1) {
								boolean cache = imgAr.getBoolean(1);
								if (cache) {
									ImageCache.getInstance().savePermanent(url);
								}
							}
							// A decoding failure is swallowed, so the style keeps its previous
							// background image.
							Image img = Image.createImage(data, 0, data.length);
							cmpStyle.setBgImage(img);
							genForm.revalidate();
						} catch (Throwable e) {
						}
					}
				}
			};

			Runnable t = Connection.getInstance().getLWUITImageFromURL(url,
					dListener, null);
			if (t != null) {
				Connection.getInstance().addDownloadQueue(t);
			}
			// Each placement code sets either a background type or a background alignment byte; an
			// unmatched code changes neither.
			if (imgAr.length() > 2) {
				int bgType = imgAr.getInt(2);
				switch (bgType) {
				case UIConstants.BACKGROUND_IMAGE_ALIGNED:
					cmpStyle.setBackgroundType((byte) 5);
					break;
				case UIConstants.BACKGROUND_IMAGE_ALIGN_BOTTOM:
					cmpStyle.setBackgroundAlignment((byte) -94);
					break;
				case UIConstants.BACKGROUND_IMAGE_ALIGN_TOP:
					cmpStyle.setBackgroundAlignment((byte) -95);
					break;
				case UIConstants.BACKGROUND_IMAGE_ALIGN_CENTER:
					cmpStyle.setBackgroundAlignment((byte) -91);
					break;
				case UIConstants.BACKGROUND_IMAGE_ALIGN_LEFT:
					cmpStyle.setBackgroundAlignment((byte) -93);
					break;
				case UIConstants.BACKGROUND_IMAGE_ALIGN_RIGHT:
					cmpStyle.setBackgroundAlignment((byte) -92);
					break;
				case UIConstants.BACKGROUND_IMAGE_SCALED:
					cmpStyle.setBackgroundType((byte) 1);
					break;
				case UIConstants.BACKGROUND_IMAGE_TILE_BOTH:
					cmpStyle.setBackgroundType((byte) 2);
					break;
				case UIConstants.BACKGROUND_IMAGE_TILE_VERTICAL:
					cmpStyle.setBackgroundType((byte) 3);
					break;
				case UIConstants.BACKGROUND_IMAGE_TILE_HORIZONTAL:
					cmpStyle.setBackgroundType((byte) 4);
					break;
				}
			}

		}

		// Border types are empty, line and round, matched case-sensitively. line requires thck and
		// round requires w and h, so a missing required key throws. The color defaults to 0 and
		// the round outline flag to false.
		if (usel.has("border")) {
			JSONObject border = usel.getJSONObject("border");
			if (border.has("type")) {
				String type = border.getString("type");
				if (type.equals("empty")) {
					cmpStyle.setBorder(Border.createEmpty());
				} else if (type.equals("line")) {
					int thickness = border.getInt("thck");
					int color = 0;
					if (border.has("clr")) {
						color = border.getInt("clr");
					}
					cmpStyle.setBorder(Border.createLineBorder(thickness, color));
				} else if (type.equals("round")) {
					int w = border.getInt("w");
					int h = border.getInt("h");
					int color = 0;
					boolean outline = false;
					if (border.has("clr")) {
						color = border.getInt("clr");
					}
					if (border.has("out")) {
						outline = border.getBoolean("out");
					}
					cmpStyle.setBorder(Border.createRoundBorder(w, h, color,
							outline));
				}
			}
		}
	}

	/**
	 * A web link builds no form, so the loading indicator is closed here before the URL is handed
	 * to platformRequest.
	 */
	private void parseWebLink(JSONObject obj) {
		Controller.getInstance().closeLoading();
		try {
			Controller.getInstance().platformRequest(obj.getString("url"));
		} catch (JSONException ex) {
			Controller.getInstance().showErrorDialog(ex.getMessage());
		}
	}

	/**
	 * Shows genForm on the display thread and stamps it with the connection's current webRoot,
	 * which back() later restores.
	 */
	public void showCurrentForm() {
		Display.getInstance().callSerially(new Runnable() {

			public void run() {
				genForm.setWebRoot(Connection.getInstance().webRoot);
				genForm.show();
			}
		});

	}

}
