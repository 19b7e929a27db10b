<html><body><div class="now_weather1"><dl><dt>현재</dt><dd><img src="a.png" alt="맑음"></dd><dd>21.0℃ 체감</dd><dd>북서 2 m/s</dd><dd>0.0 mm</dd></dl></div></body></html>
