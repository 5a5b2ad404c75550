<div class="me">MY_POSITION: MY_PLACE_X, MY_PLACE_Y</div>
<div id="shops"></div>
<script>
// Names and addresses arrive HTML-escaped, so they go in as markup.
(function () {
    var xs = [STORE_X], ys = [STORE_Y];
    var titles = [MY_TITLE], contents = [MY_CONTENT];
    xs.forEach(function (x, i) {
        var d = document.createElement('div');
        d.className = 'shop';
        d.innerHTML = '<b>' + titles[i] + '</b><span>' + contents[i] + '</span>';
        d.onclick = function () { nav.clickOnAndroid(x, ys[i]); };
        document.getElementById('shops').appendChild(d);
    });
})();
</script>
