<div class="me">MY_POSITION: MY_PLACE_X, MY_PLACE_Y</div>
<div id="shops"></div>
<script>
// The one shop; a tap opens navigation to it.
(function () {
    var d = document.createElement('div');
    d.className = 'shop';
    d.setAttribute('data-pos', STORE_X + ',' + STORE_Y);
    d.innerHTML = '<img src="NAV_IMAGE"><b></b><span></span>';
    d.querySelector('b').textContent = "MY_TITLE";
    d.querySelector('span').textContent = "MY_CONTENT";
    d.onclick = function () { nav.clickOnAndroid(); };
    document.getElementById('shops').appendChild(d);
})();
</script>
