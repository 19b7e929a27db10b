<html><body><p class="table_topinfo">2017.05.17.14:00</p>
<table class="table_develop3"><thead><tr><th>지점</th><th class="nm">현재일기</th><th class="nm">시정 km</th><th class="nm">운량 1/10</th><th class="nm">중하운량</th><th class="nm">현재기온</th><th class="nm">이슬점온도</th><th class="nm">습도 %</th><th class="nm">일강수 mm</th><th class="nm">적설 cm</th></tr></thead><tbody>
<tr><td>서울</td><td>구름많음</td><td>20</td><td>7</td><td>3</td><td>22.5</td><td>10.1</td><td>45</td><td>0.5</td><td></td></tr>
<tr><td>부산</td><td>맑음</td><td>20</td><td>7</td><td>3</td><td>20.1</td><td>10.1</td><td>60</td><td></td><td></td></tr>
<tr><td>대관령</td><td>흐림</td><td>20</td><td>7</td><td>3</td><td>9.8</td><td>10.1</td><td>80</td><td>1.0</td><td>2.5</td></tr>
<tr><td>제주</td><td>비</td><td>20</td><td>7</td><td>3</td><td>18.0</td><td>10.1</td><td>90</td><td>12.5</td><td></td></tr>
</tbody></table></body></html>
