/*
 * Reads one zip archive, returned as bytes by the utility reader, into static tables: decoded
 * bitmaps, the agreement text, the error page HTML and eight UI strings. The int constants index
 * those tables, so callers must run init before any getter or they get null. The tables are
 * static, so every instance shares them, and delete only drops the singleton reference while the
 * loaded data stays.
 */
package jp.synotia.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

class NoahResource {
	/**
	 * Each image constant must equal the position of the same name in image_name, e.g. reward = 16
	 * is the 17th entry, or getImage returns the wrong bitmap.
	 */
	static final int ba_close32 = 0;
	static final int ba_close44 = 1;

	static final int blank_banner_lan_half = 2;
	static final int blank_banner_por_half = 3;
	static final int navi_back_hr = 4;
	static final int navi_back_vt = 5;
	static final int navi_btn_back_hr = 6;
	static final int navi_btn_back_press_hr = 7;
	static final int navi_btn_back_press_vt = 8;
	static final int navi_btn_back_vt = 9;
	static final int navi_btn_sq_hr = 10;
	static final int navi_btn_sq_press_hr = 11;
	static final int navi_btn_sq_press_vt = 12;
	static final int navi_btn_sq_vt = 13;
	static final int getFreeS3 = 14;
	static final int getFreeS4 = 15;
	static final int reward = 16;
	static final int new1 = 17;
	static final int new2 = 18;
	static final int new3 = 19;

	//ロードしたイメージの種類
	private static final String[] image_name = new String[] {
		"ba_close32",
		"ba_close44",
		
		"blank_banner_lan_half",
		"blank_banner_por_half",
		"navi_back_hr",
		"navi_back_vt",
		"navi_btn_back_hr",
		"navi_btn_back_press_hr",
		"navi_btn_back_press_vt",
		"navi_btn_back_vt",
		"navi_btn_sq_hr",
		"navi_btn_sq_press_hr",
		"navi_btn_sq_press_vt",
		"navi_btn_sq_vt",
		"getFreeS3",
		"getFreeS4",
		"reward",
		"new1",
		"new2",
		"new3",
	};

	/**
	 * Twenty names, so image holds 20 slots.
	 */
	private static final int IMAGE_MAX = image_name.length;
	private static Bitmap[] image = new Bitmap[IMAGE_MAX];

	private static NoahResource instance;
	
	private static String agreement = null;
	private static String error_html = null;

	static int text_cancel = 0;
	static int text_back = 1;
	static int text_notify_reward = 2;
	static int text_tos = 3;
	static int text_dont_use = 4;
	static int text_do_auth = 5;
	static int text_agree = 6;
	static int text_disagree = 7;
	private static int TEXT_MAX = 8;
	/**
	 * Slots are indexed by the text_* values and are filled only from lang.txt.
	 */
	private static String[] word = new String[TEXT_MAX];
	
	private NoahResource() {
	}

	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	static NoahResource getInstance() {
		if(instance == null) {
			instance = new NoahResource();
		}
		return instance;
	}
	
	void delete() {
		instance = null;
		System.gc();
	}
	
	//リソースアーカイブから画像・文字列・HTMLを読み込む。未知のファイルがあればfalse
	boolean init() {
		InputStream is = null;
		ZipInputStream zis = null;
		ByteArrayOutputStream baos = null;
		try {
			byte[] resource_data = NoahUtil.getInstance().read_data("noah_resource.dat");
			is = new ByteArrayInputStream(resource_data);
			zis = new ZipInputStream(is);
			ZipEntry compressedEntry;

			int value;
			byte[] data;
			boolean error;
			// Each entry is copied fully into memory before its name is examined.
			while((compressedEntry = zis.getNextEntry()) != null) {
				error = true;
				baos = new ByteArrayOutputStream();
				while((value = zis.read()) != -1) {
					baos.write(value);
				}
				data = baos.toByteArray();
				baos.close();
				zis.closeEntry();

				// The fixed-name checks are repeated on every pass, and the first match ends the
				// loop; among image names, the lowest index whose name is a substring of the entry
				// name wins.
				for (int i = 0; i < IMAGE_MAX; i++) {
					// offer_def entries are accepted, but their data is discarded.
					if(compressedEntry.getName().indexOf("offer_def") != -1) {
						error = false;
						break;
					}
					
					if(compressedEntry.getName().indexOf("agreement.txt") != -1) {
						error = false;
						// Decoded with the platform default charset, unlike lang.txt, which is
						// read as UTF-8.
						agreement = new String(data);
						break;
					}
					
					if(compressedEntry.getName().indexOf("error.html") != -1) {
						error = false;
						error_html = new String(data);
						break;
					}
					
					if(compressedEntry.getName().indexOf("lang.txt") != -1) {
						error = false;
						String language_text = new String(data, "utf-8");
						// A missing key makes getString throw, so the catch block turns it into a
						// false result.
						JSONObject offer = new JSONObject(language_text);
						word[text_cancel] = offer.getString("cancel");
						word[text_back] = offer.getString("back");
						word[text_notify_reward] = offer.getString("notify_reward");
						word[text_tos] = offer.getString("tos");
						word[text_dont_use] = offer.getString("dont_use");
						word[text_do_auth] = offer.getString("do_auth");
						word[text_agree] = offer.getString("agree");
						word[text_disagree] = offer.getString("disagree");
						break;
					}
					
					if(compressedEntry.getName().indexOf(image_name[i]) != -1) {
						error = false;
						BitmapFactory.Options opt = new BitmapFactory.Options();
						// Turning scaling off keeps the stored pixel size rather than adjusting it
						// for screen density.
						opt.inScaled = false;
						image[i] = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
						break;
					}
				}
				// One unrecognised entry makes init fail, yet anything already loaded stays in the
				// static tables.
				if(error) {
					Log.d("Noah", "initImage File not found !! "+ compressedEntry.getName());
					return false;
				}
			}
			zis.close();
			is.close();

		} catch (Exception e) {
			return false;
		} finally {
			// These streams may already be closed, and closing them again has no effect.
			try{
				if(baos != null) {
					baos.close();
				}
				if(zis != null) {
					zis.close();
				}
				if(is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
		return true;

	}

	/**
	 * No range check: an index outside 0 to 19 throws, and a slot that was never loaded returns
	 * null.
	 */
	Bitmap getImage(int number) {
		return image[number];
	}

	String getAgreement() {
		return agreement;
	}
	
	String getErrorHtml() {
		return error_html;
	}

	/**
	 * Valid indexes are 0 to 7, and every slot is null until lang.txt has been loaded.
	 */
	String getText(int text_number) {
		return word[text_number];
	}


}
