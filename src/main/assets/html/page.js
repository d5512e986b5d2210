/* Shared by the pages that the HTML screen opens by URL:
   ?filePath=<files dir>&jsonData=<screen id>&lang=<XX>[&city=..]. */
function query(name) {
	var m = new RegExp("[?&]" + name + "=([^&]*)").exec(location.search);
	return m ? decodeURIComponent(m[1].replace(/\+/g, " ")) : "";
}

/* The <XX>..<XX> part of a text for the page language, else the first tagged part, else the text. */
function localize(text) {
	if (text === undefined || text === null) return "";
	text = String(text);
	var tag = "<" + query("lang") + ">";
	var start = text.indexOf(tag), end = start < 0 ? -1 : text.indexOf(tag, start + tag.length);
	if (end >= 0) return text.substring(start + tag.length, end);
	var m = /^<([A-Z]{2})>([\s\S]*?)<\1>/.exec(text);
	return m ? m[2] : text;
}

/* Reads the screen JSON that the screen stored as files/<id>.json; prefix corrects filePath
   for pages below html/. */
function loadScreen(prefix, show) {
	var xhr = new XMLHttpRequest();
	xhr.onreadystatechange = function () {
		if (xhr.readyState == 4) {
			var json = null;
			try { json = JSON.parse(xhr.responseText); } catch (e) {}
			show(json);
		}
	};
	xhr.open("GET", prefix + query("filePath") + query("jsonData") + ".json", true);
	xhr.send();
}

/* The stored copy of an image entry {"name","imageURL"}: files/<last segment of imageURL>. */
function storedImage(prefix, image) {
	if (!image || !image.imageURL) return "";
	return prefix + query("filePath") + image.imageURL.substring(image.imageURL.lastIndexOf("/") + 1);
}

function element(tag, text, cls) {
	var e = document.createElement(tag);
	if (text) e.textContent = text;
	if (cls) e.className = cls;
	return e;
}
