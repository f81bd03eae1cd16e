// PrivacyActivity calls these after the page loads, with the companyname and app_name strings.
function setCompany(name) {
    document.querySelectorAll('.company').forEach(function (e) { e.textContent = name; });
}
function textModify(appName) {
    document.querySelectorAll('.app').forEach(function (e) { e.textContent = appName; });
}
