<html><body><div class="weather"><p>05월 17일 14시 현재</p>
<dl><dt>서울</dt><dd><img src="w.png" alt="흐림"></dd><dd class="temp">10.0</dd></dl>
<dl><dt>인천</dt><dd><img src="w.png" alt="맑음"></dd><dd class="temp">11.0</dd></dl>
<dl><dt>수원</dt><dd><img src="w.png" alt="흐림"></dd><dd class="temp">12.0</dd></dl>
<dl><dt>춘천</dt><dd><img src="w.png" alt="맑음"></dd><dd class="temp">13.0</dd></dl>
<dl><dt>강릉</dt><dd><img src="w.png" alt="흐림"></dd><dd class="temp">14.0</dd></dl>
<dl><dt>울릉도</dt><dd><img src="w.png" alt="맑음"></dd><dd class="temp">15.0</dd></dl>
<dl><dt>백령도</dt><dd><img src="w.png" alt="흐림"></dd><dd class="temp">16.0</dd></dl>
<dl><dt>대전</dt><dd><img src="w.png" alt="맑음"></dd><dd class="temp">17.0</dd></dl>
<dl><dt>서산</dt><dd><img src="w.png" alt="흐림"></dd><dd class="temp">18.0</dd></dl>
<dl><dt>청주</dt><dd><img src="w.png" alt="맑음"></dd><dd class="temp">19.0</dd></dl>
<dl><dt>전주</dt><dd><img src="w.png" alt="흐림"></dd><dd class="temp">20.0</dd></dl>
<dl><dt>광주</dt><dd><img src="w.png" alt="맑음"></dd><dd class="temp">21.0</dd></dl>
<dl><dt>여수</dt><dd><img src="w.png" alt="흐림"></dd><dd class="temp">22.0</dd></dl>
<dl><dt>목포</dt><dd><img src="w.png" alt="맑음"></dd><dd class="temp">23.0</dd></dl>
<dl><dt>흑산도</dt><dd><img src="w.png" alt="흐림"></dd><dd class="temp">24.0</dd></dl>
<dl><dt>대구</dt><dd><img src="w.png" alt="맑음"></dd><dd class="temp">25.0</dd></dl>
<dl><dt>안동</dt><dd><img src="w.png" alt="흐림"></dd><dd class="temp">26.0</dd></dl>
<dl><dt>포항</dt><dd><img src="w.png" alt="맑음"></dd><dd class="temp">27.0</dd></dl>
<dl><dt>울산</dt><dd><img src="w.png" alt="흐림"></dd><dd class="temp">28.0</dd></dl>
<dl><dt>부산</dt><dd><img src="w.png" alt="맑음"></dd><dd class="temp">29.0</dd></dl>
<dl><dt>창원</dt><dd><img src="w.png" alt="흐림"></dd><dd class="temp">30.0</dd></dl>
<dl><dt>제주</dt><dd><img src="w.png" alt="맑음"></dd><dd class="temp">31.0</dd></dl>
</div>
<div class="sea"><span>동해</span><ul class="buoy"><li><strong>3.0</strong></li><li><img src="d.png" alt="북서"></li></ul><p><strong>0.5</strong></p></div>
<div class="sea"><span>칠발도</span><ul class="buoy"><li><strong>3.5</strong></li><li><img src="d.png" alt="북서"></li></ul><p><strong>0.8</strong></p></div>
<div class="sea"><span>울릉도</span><ul class="buoy"><li><strong>4.0</strong></li><li><img src="d.png" alt="북서"></li></ul><p><strong>1.0</strong></p></div>
<div class="sea"><span>포항</span><ul class="buoy"><li><strong>4.5</strong></li><li><img src="d.png" alt="북서"></li></ul><p><strong>1.2</strong></p></div>
<div class="sea"><span>덕적도</span><ul class="buoy"><li><strong>5.0</strong></li><li><img src="d.png" alt="북서"></li></ul><p><strong>1.5</strong></p></div>
<div class="sea"><span>외연도</span><ul class="buoy"><li><strong>5.5</strong></li><li><img src="d.png" alt="북서"></li></ul><p><strong>1.8</strong></p></div>
<div class="sea"><span>신안</span><ul class="buoy"><li><strong>6.0</strong></li><li><img src="d.png" alt="북서"></li></ul><p><strong>2.0</strong></p></div>
<div class="sea"><span>거문도</span><ul class="buoy"><li><strong>6.5</strong></li><li><img src="d.png" alt="북서"></li></ul><p><strong>2.2</strong></p></div>
<div class="sea"><span>거제도</span><ul class="buoy"><li><strong>7.0</strong></li><li><img src="d.png" alt="북서"></li></ul><p><strong>2.5</strong></p></div>
<div class="sea"><span>마라도</span><ul class="buoy"><li><strong>7.5</strong></li><li><img src="d.png" alt="북서"></li></ul><p><strong>2.8</strong></p></div>
</body></html>
