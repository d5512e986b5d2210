/* Builds the list of a catalog page from the arrays that the app pasted into the page. Tapping
   row i raises alert(kind + "=" + i); the app's chrome client answers with the next page. */
function buildList(kind, titles, subTitles, thumbs, prices) {
	var list = document.getElementById("list");
	document.getElementById("loading").style.display = "none";
	if (titles.length == 0) {
		document.getElementById("empty").style.display = "block";
		return;
	}
	for (var i = 0; i < titles.length; i++) {
		var row = document.createElement("li");
		if (thumbs[i]) {
			var img = document.createElement("img");
			img.src = thumbs[i];
			row.appendChild(img);
		}
		row.appendChild(text("div", titles[i], "title"));
		row.appendChild(text("div", subTitles[i], "subtitle"));
		if (prices[i]) row.appendChild(text("div", prices[i], "price"));
		row.onclick = (function (index) {
			return function () { alert(kind + "=" + index); };
		})(i);
		list.appendChild(row);
	}
}

function text(tag, value, cls) {
	var e = document.createElement(tag);
	e.textContent = value || "";
	e.className = cls;
	return e;
}

/* Shows the rows whose title holds the search text, or the "no results" line. */
function filter(value) {
	var rows = document.getElementById("list").children, shown = 0;
	value = value.toLowerCase();
	for (var i = 0; i < rows.length; i++) {
		var match = rows[i].children[rows[i].querySelector("img") ? 1 : 0].textContent.toLowerCase().indexOf(value) >= 0;
		rows[i].style.display = match ? "" : "none";
		if (match) shown++;
	}
	document.getElementById("noresults").style.display = rows.length > 0 && shown == 0 ? "block" : "none";
}
