/* Shared by the login pages. page.js's query() reads the values the app puts in their query
   string. The pages talk to the app by navigating to command URLs: register:, resetpassword:,
   login:, guest:, back:, and success?email=E&pass=P&rememberme=R&roleID=ID. */

/* Posts the fields form-encoded to the server address; done gets the answer, or null. */
function post(url, fields, done) {
	var xhr = new XMLHttpRequest(), body = [];
	for (var name in fields) body.push(encodeURIComponent(name) + "=" + encodeURIComponent(fields[name]));
	xhr.onreadystatechange = function () {
		if (xhr.readyState == 4) done(xhr.status == 200 ? xhr.responseText : null);
	};
	xhr.open("POST", url, true);
	xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
	xhr.send(body.join("&"));
}

function field(id) {
	return document.getElementById(id).value.trim();
}

function say(text) {
	document.getElementById("message").textContent = text;
}

function isEmail(text) {
	return /^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(text);
}
