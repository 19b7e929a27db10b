<html><body><dl class="special_report_list2">
<dt>기상특보 현황</dt>
<dd><img src="/images/warning/now.png" alt="특보 현황">05월 17일 14시 현재: 강원 산지 강풍주의보</dd>
<dd><img src="/images/warning/next.png" alt="예비특보">05월 18일 예비특보: 제주 남쪽 먼바다 풍랑</dd>
</dl></body></html>
